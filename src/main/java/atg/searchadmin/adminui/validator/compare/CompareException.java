package atg.searchadmin.adminui.validator.compare;

/**
 * This exception should be used to signal about comparison failure, 
 * when it is not possible to compare two certain values.
 * It is the marker exception and can be used as wrapper
 * for any other kind of fail.
 */
public class CompareException extends Exception {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/CompareException.java#2 $$Change: 768601 $";

	/**
	 * True only for an instance of exactly this class built by the no-argument or the
	 * Throwable-only constructor. Only such instances are skipped by unwrap.
	 */
	private boolean mSimple = false;
	
	private Object mBeanA;
	private Object mBeanB;
	private String mFieldA;
	private String mFieldB;
	private Relation mRelation;
	
	/**
	 * Constructs exception without message and cause.
	 */
	public CompareException() {
		super();
		detectSimplicity();
	}
	
	/**
	 * Constructs exception with description message.
	 * @param pMessage description message
	 */
	public CompareException(String pMessage) {
		super(pMessage);
	}

	/**
	 * Constructs exception as the wrapper for another cause.
	 * @param pMessage description message
	 * @param pCause exception, that become the cause
	 */
	public CompareException(String pMessage, Throwable pCause) {
		super(pMessage, unwrap(pCause));
	}

	/**
	 * Constructs exception as the wrapper for another cause.
	 * @param pCause exception, that become the cause
	 */
	public CompareException(Throwable pCause) {
		super(unwrap(pCause));
		detectSimplicity();
	}
	
	/**
	 * The message constructors and the six-argument constructor never call this, so those
	 * exceptions always stay in a cause chain.
	 */
	private void detectSimplicity() {
		// Any derivation is not consider as familiar
		if(this.getClass().equals(CompareException.class)) {
			mSimple = true;
		}
	}

	private static Throwable unwrap(Throwable pCause) {
		// Example: new CompareException(new CompareException(e)) has e as its cause, not the inner
		// wrapper.
		if(pCause instanceof CompareException &&
			((CompareException)pCause).mSimple) {
			// A plain wrapper of exactly this type is skipped.
			return pCause.getCause();
		} else {
			return pCause;
		}
	}
	
	/**
	 * Constructs exception with substantive message with bean,
	 * fields and relation arguments(for details).
	 * Optionally, exception can be wrapped another cause.
	 * @param pBeanA the first JavaBean
	 * @param pBeanB the second JavaBean
	 * @param pFieldA the first field
	 * @param pFieldB the second field
	 * @param pRelation according to relation the comparison must be done
	 * @param pCause the comparison failure reason
	 */
	public CompareException(Object pBeanA, Object pBeanB, String pFieldA, 
			String pFieldB, Relation pRelation, Throwable pCause) {
		// The cause is unwrapped here too, so an exception carrying bean context around a plain
		// wrapper points straight at the original error.
		super(unwrap(pCause));
		mBeanA = pBeanA;
		mBeanB = pBeanB;
		mFieldA = pFieldA;
		mFieldB = pFieldB;
		mRelation = pRelation;
	}

	/**
	 * @return the mBeanA
	 */
	public Object getBeanA() {
		return mBeanA;
	}

	/**
	 * @return the mBeanB
	 */
	public Object getBeanB() {
		return mBeanB;
	}

	/**
	 * @return the mFieldA
	 */
	public String getFieldA() {
		return mFieldA;
	}

	/**
	 * @return the mFieldB
	 */
	public String getFieldB() {
		return mFieldB;
	}

	/**
	 * @return the mRelation
	 */
	public Relation getRelation() {
		return mRelation;
	}
	
}
