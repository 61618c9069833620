/*
 * Compares two field values by casting the first to Comparable and calling compareTo with the
 * second, reporting any failed cast as a CompareException.
 */
package atg.searchadmin.adminui.validator.compare;

/**
 * The comparator that use {@link Comparable#compareTo(Object)} method
 * of operand to compare.
 */
public class ComparableFieldsComparator extends AbstractFieldsComparator {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ComparableFieldsComparator.java#2 $$Change: 768601 $";


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int compare(Object pValueA, Object pValueB)
			throws CompareException {
		try {
			return Comparable.class.cast(pValueA).compareTo(pValueB);
		} catch(ClassCastException e) {
			// ClassCastException comes from a non-Comparable first value, or from compareTo
			// rejecting the second value's type.
			throw new CompareException(e);
		}
	}
								
}
