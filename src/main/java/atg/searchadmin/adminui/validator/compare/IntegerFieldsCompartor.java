package atg.searchadmin.adminui.validator.compare;

/**
 * The field comparator for integers.
 * The comparator converts string to integer
 * and delegates comparison to body comparator.
 */
public class IntegerFieldsCompartor extends FieldsConvertDecorator<AbstractFieldsComparator, String> {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/IntegerFieldsCompartor.java#2 $$Change: 768601 $";
	
	
	/**
	 * Constructs new filter decorator. 
	 * @param pBody body comparator
	 */
	public IntegerFieldsCompartor(AbstractFieldsComparator pBody) {
		super(pBody, String.class);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object convert(String pValue) throws CompareException {
		try {
			// Accepts an optional sign and decimal digits only. "007" gives 7, while " 7", "7.0"
			// or a value beyond the int range fail as ConversionException.
			return new Integer(pValue);
		} catch(NumberFormatException e) {
			throw new ConversionException(e);
		}
	}

}
