/*
 * Unchecked exception that carries a message key and one message argument instead of ready text,
 * together with the exception that caused it.
 */
package atg.searchadmin.adminui.util;

/**
 * This class represents Exception thrown when an object has been deleted
 *
 */
public class DeletedObjectException extends RuntimeException  {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/DeletedObjectException.java#2 $$Change: 768601 $";

    
    private String mMessageKey;
    private String mMessageArg;
    private Throwable mCauseException;
    

    public String getMessageKey() {
        return mMessageKey;
    }


    public void setMessageKey(String pMessageKey) {
        mMessageKey = pMessageKey;
    }


    public String getMessageArg() {
        return mMessageArg;
    }


    public void setMessageArg(String pMessageArg) {
        mMessageArg = pMessageArg;
    }

    
    /**
     * super() receives neither a message nor a cause, so the inherited getMessage() and getCause()
     * return null; the key, the argument and the cause are kept only in this class's fields.
     */
    public DeletedObjectException(String pMessageKey, String pMessageArg, Throwable pCause) {
        super();
        this.mMessageKey = pMessageKey;
        this.mMessageArg = pMessageArg;
        this.mCauseException = pCause;
    }

}
