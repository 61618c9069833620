package atg.searchadmin.adminui.validator.compare;

import java.text.DateFormat;
import java.text.ParseException;

/**
 * The fields comparator for dates.
 * The comparator converts string values to dates
 * and delegates comparison to body comparator.
 */
public class DateFieldsComparator extends FieldsConvertDecorator<AbstractFieldsComparator, String> {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/DateFieldsComparator.java#2 $$Change: 768601 $";

	
	private DateFormat mDateFormat;

	/**
	 * Constructs new filter decorator. 
	 * @param pBody body comparator
	 * @param pFormat use it to parse string as the date
	 */
	public DateFieldsComparator(AbstractFieldsComparator pBody, DateFormat pFormat) {
		super(pBody, String.class);		
		if(pFormat == null) {
			throw new IllegalArgumentException("Format is null");
		} else {
			mDateFormat = pFormat;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object convert(String pValue) throws CompareException {
		try {
			// Only String values reach here. DateFormat.parse(String) reads from the start and
			// ignores trailing text after a valid date, and a parse failure becomes a
			// ConversionException.
			return mDateFormat.parse(pValue);
		} catch (ParseException e) {
			throw new ConversionException(e);
		}
	}

}
