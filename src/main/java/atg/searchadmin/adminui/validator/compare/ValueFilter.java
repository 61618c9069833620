package atg.searchadmin.adminui.validator.compare;

/**
 * The body comparator must know about conversion logic. 
 * If it will not know something about, the conversion exception will be thrown.
 */
public class ValueFilter<B extends AbstractFieldsComparator> extends FieldsConvertDecorator<B, Object> {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ValueFilter.java#2 $$Change: 768601 $";

	/**
	 * {@link ValueFilter} requires a bodyed comparator
	 * in order to inform about comparison result.
	 * The comparator must know about conversion logic, that is
	 * here, if it will not know something about conversion, 
	 * the conversion exception will be thrown. 
	 * @param pBody the body comparator
	 */
	public ValueFilter(B pBody) {
		// With Object as the filter every non-null value passes through convert unchanged, and
		// null values skip conversion and reach the body as they are.
		super(pBody, Object.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object convert(Object pValue) throws CompareException {
		// no conversion logic: only null values are rejected
		if(pValue == null) {
			throw new ConversionException("value to convert is null");
		} else {
			return pValue;
		}
	}

}
