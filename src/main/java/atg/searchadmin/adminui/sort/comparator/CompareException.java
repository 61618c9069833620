package atg.searchadmin.adminui.sort.comparator;

/**
 * Exception indicating problems with parameter comparison.
 */
public class CompareException extends RuntimeException
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/CompareException.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new compare exception.
     */
    public CompareException()
    {
        // This is unchecked, so it can escape Comparator.compare, which declares no checked
        // exceptions.
        super();
    }

    /**
     * Instantiates a new compare exception.
     *
     * @param pMessage the message
     */
    public CompareException(String pMessage)
    {
        super(pMessage);
    }

    /**
     * Instantiates a new compare exception.
     *
     * @param pCause the cause
     */
    public CompareException(Throwable pCause)
    {
        super(pCause);
    }

    /**
     * Instantiates a new compare exception.
     *
     * @param pMessage the message
     * @param pCause the cause
     */
    public CompareException(String pMessage, Throwable pCause)
    {
        // Used to wrap reflection and parse failures, keeping the original cause.
        super(pMessage, pCause);
    }

}
