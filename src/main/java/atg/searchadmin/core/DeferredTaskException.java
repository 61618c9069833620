package atg.searchadmin.core;

/**
 * Exception which might be thrown during indexing.
 */

public class DeferredTaskException extends IndexLoaderException {
		  /**
		   * An IndexLoaderException subtype, so handlers that catch IndexLoaderException also
		   * catch it. Every constructor passes its arguments directly to the matching superclass
		   * constructor.
		   */
		  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/DeferredTaskException.java#2 $$Change: 768601 $";

		  /**
		   * Constructs a default exception
		   */
		  public DeferredTaskException() {
		  }

		  /**
		   * Constructs a deferred task exception with a specified detail message
		   * 
		   * @param pMessage exception message
		   */
		  public DeferredTaskException(String pMessage) {
		    super(pMessage);
		  }

		  /**
		   * Constructs a deferred task exception based on an existing exception
		   * 
		   * @param pCause the exception
		   */
		  public DeferredTaskException(Throwable pCause) {
		    super(pCause);
		  }

		  /**
		   * Constructs a deferred task exception with a specified detail message and
		   * an existing exception
		   * 
		   * @param pMessage exception message
		   * 
		   * @param pCause the exception
		   */
		  public DeferredTaskException(String pMessage, Throwable pCause) {
		    super(pMessage, pCause);
		  }

}
