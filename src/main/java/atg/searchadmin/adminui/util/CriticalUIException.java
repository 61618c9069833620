package atg.searchadmin.adminui.util;

/**
 * This class represents Exception thrown at critical moment
 *
 */
public class CriticalUIException extends RuntimeException {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/CriticalUIException.java#2 $$Change: 768601 $";

    /**
     * These are ready-made English texts for partitions, content sources and content source sets
     * that can no longer be found.
     */
    public static final String PARTITION_NOT_FOUND = "Partition was not found - probably it was deleted by another user";
    public static final String CONTENT_SOURCE_NOT_FOUND = "Content source was not found- probably it was deleted by another user";
    public static final String CONTENT_SOURCE_SET_NOT_FOUND = "Content source set can not be found- probably it was deleted by another user";
    private String mMessageKey;
    private String[] mMessageArgs;
    private Throwable mCauseException;

    /**
     * Creates a new instance of this exception based on another exception
     * @param pCause <code>Throwable</code> Cause exception
     */
    public CriticalUIException(Throwable pCause) {
        // super() sets neither Throwable's message nor its cause, so getMessage() and getCause()
        // return null. The cause is available only through getCauseException().
        super();
        mCauseException = pCause;
    }
    /**
     * Creates a new instance of this exception based on localization key
     * and another exception
     * @param pMessageKey <code>String</code>
     * @param pCause <code>Throwable</code>
     */
    public CriticalUIException(String pMessageKey, Throwable pCause) {
        super();
        // The key is kept for later localization; the exception text itself stays empty.
        mMessageKey = pMessageKey;
        mCauseException = pCause;
    }
    /**
     * Creates a new instance of this exception based on localization key and message arguments
     * and another exception
     * @param pMessageKey <code>String</code>
     * @param pMessageArgs <code>String[]</code>
     * @param pCause <code>Throwable</code>
     */
    public CriticalUIException(String pMessageKey, String[] pMessageArgs, Throwable pCause) {
        super();
        mMessageKey = pMessageKey;
        // The array passed in is stored and returned as is, so later changes by the caller show
        // through getMessageArgs().
        mMessageArgs = pMessageArgs;
        mCauseException = pCause;
    }    
    /**
     * Returns cause exception
     * @return <code>Throwable</code>
     */
    public Throwable getCauseException() {
        return mCauseException;
    }
    /**
     * Sets cause exception
     * @param pCauseException <code>Throwable</code>
     */
    public void setCauseException(Throwable pCauseException) {
        mCauseException = pCauseException;
    }
    /**
     * Returns message key
     * @return <code>String</code>
     */
    public String getMessageKey() {
        return mMessageKey;
    }
    /**
     * Sets message key
     * @param pMessageKey
     */
    public void setMessageKey(String pMessageKey) {
        mMessageKey = pMessageKey;
    }
    /**
     * Returns message arguments
     * @return <code>String[]</code> where each element is message argument
     */
    public String[] getMessageArgs() {
        return mMessageArgs;
    }
    /**
     * Sets message arguments
     * @param pMessageArgs <code>String[]</code> where each element is message argument
     */
    public void setMessageArgs(String[] pMessageArgs) {
        mMessageArgs = pMessageArgs;
    }
}
