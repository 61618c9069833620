package atg.searchadmin.adminui.validator.compare;

/**
 * The exception as a cause of comparison allows to determine
 * that fail is related with conversion operation: there is no 
 * any other reasons except conversion operation.
 */
public class ConversionException extends CompareException {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ConversionException.java#2 $$Change: 768601 $";

	/**
	 * Constructs exception without message and cause.
	 */
	public ConversionException() {		
	}
	
	/**
	 * Constructs exception with message.
	 * @param pMessage a message 
	 */
	public ConversionException(String pMessage) {
		super(pMessage);
	}
	
	/**
	 * Constructs exception with message and cause.
	 * @param pMessage a message
	 * @param pCause a cause
	 */
	public ConversionException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
	
	/**
	 * Constructs exception with cause.
	 * @param pCause a cause
	 */
	public ConversionException(Throwable pCause) {
		super(pCause);
	}
	

}
