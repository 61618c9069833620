package atg.searchadmin.adminui.sort.comparator;

/**
 * {@link Comparable} comparator.
 * 
 * @param <T> compared type.
 */
public class ComparableComparator<T extends Comparable<? super T>> extends ValueComparator<T, Object>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ComparableComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Constructs a comparator for {@link Comparable} values.
     * 
     * @param pFilter the compared value class
     * @param pFieldName the field name
     */
    public ComparableComparator(Class<T> pFilter, String pFieldName)
    {
        // Plain Comparable values need no comparison parameter, so the parameter class is null.
        super(pFilter, null, pFieldName);
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.ValueComparator#compareValues(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareValues(T pA, T pB)
    {
        // The order is whatever the value type's natural compareTo defines.
        return pA.compareTo(pB);
    }

}
