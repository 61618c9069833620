/*
 * Orders values by how many elements their collections hold; the constructor passes Collection as
 * the compared value class and no parameter class, and compareValues reduces each pair to a size
 * difference.
 */
package atg.searchadmin.adminui.sort.comparator;

import java.util.Collection;

/**
 * Comparator that compares collections by their sizes.
 */
public class CollectionSizeComparator extends ValueComparator<Collection, Object> {
    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/CollectionSizeComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    public CollectionSizeComparator(String pFieldName) {
        super(Collection.class, null, pFieldName);
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.ValueComparator#compareValues(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareValues(Collection pA, Collection pB)
    {
        // Sizes are never negative, so the difference cannot overflow; sizes 3 and 5 give -2,
        // placing the smaller collection first.
        return pA.size() - pB.size();
    }

}
