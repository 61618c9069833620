package atg.searchadmin.adminui.validator.compare;

/**
 * This is the base class for classes that extend functionality of 
 * <code>AbstractFieldsComparator</code> by conversion.
 * The client can pass in derivation that objects will be 
 * converted and the parameter <code>T</code> can instantiate 
 * by an appropriate type.
 *
 * Whenever objects will be passed in to {@link #compare(Object, Object)}
 * method, values will be converted before passing to the registered 
 * <code>FieldsComparator</code> object.
 * 
 * @param <B> a body comparator class
 * @param <T> a converted value class
 */
public abstract class FieldsConvertDecorator<B extends AbstractFieldsComparator, T> 
		extends AbstractFieldsComparator {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/FieldsConvertDecorator.java#2 $$Change: 768601 $";
	

	private B mBody;
	private Class<T> mFilter;
	
	/**
	 * Returns the body comparator.
	 * @return the body
	 */
	protected B body() {
		return mBody;
	}
	
	/**
	 * Returns validation class. 
	 * @return class for that conversion will be done
	 */
	protected Class<T> filter() {
		return mFilter;
	}
	
	
	/**
	 * Constructs new filter decorator. 
	 * @param pBody body comparator
	 * @param pFilter define class of values that will be converted
	 */
	public FieldsConvertDecorator(B pBody, Class<T> pFilter) {
		if (pBody == null || pFilter == null) {
			throw new IllegalArgumentException("argument is null");
		} else {
			mBody = pBody;
			mFilter = pFilter;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int compare(Object pValueA, Object pValueB)
			throws CompareException {
		final Class<T> filter = filter();
		// isInstance is false for null, so null values skip conversion and reach the body
		// unchanged. Each side is converted on its own: with a String filter, a String and a Date
		// are compared after converting only the String.
		if(filter.isInstance(pValueA)) {
			pValueA = convert(filter.cast(pValueA));
		}
		if(filter.isInstance(pValueB)) {
			pValueB = convert(filter.cast(pValueB));
		}
		// The body gets the converted values directly, so its own property reading and exception
		// wrapping are not involved.
		return body().compare(pValueA, pValueB);
	}	

	/**
	 * Converts the value to the more suitable format in order
	 * to support comparison operation.
	 * @param pValue value that need converts
	 * @return the converted value
	 * @throws CompareException if conversion is impossible 
	 */
	protected abstract Object convert(T pValue) throws CompareException;

}
