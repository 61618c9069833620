package atg.searchadmin.core;

/**
 * Exception to indicate that the maximum number of indexing threads was exceeded.
 */
public class MaxIndexingThreadsExceededException 
  extends IndexLoaderException
{
  /**
   * A subclass of IndexLoaderException, so handlers for that type also catch it. Each constructor
   * only forwards to the matching superclass constructor.
   */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/MaxIndexingThreadsExceededException.java#2 $$Change: 768601 $";

  /**
   * Default contructor.
   */
  public MaxIndexingThreadsExceededException() { } 
    
  /**
   * Contructor with supplied message.
   */
  public MaxIndexingThreadsExceededException(String pMessage) { super(pMessage); }
  
  /**
   * Contructor with supplied exception.
   */
  public MaxIndexingThreadsExceededException(Throwable pCause) { super(pCause); }
  
  /**
   * Contructor with supplied message and exception.
   */
  public MaxIndexingThreadsExceededException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
