package atg.searchadmin.adminui.sort.comparator;

import java.util.Comparator;

/**
 * Class intended to unite ordered family of comparators. Keeps comparators and iterates them with
 * {@link #compare(Object, Object)} call.
 */
public abstract class MultiComparator
    implements Comparator<Object>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Gets the comparator name sequence.
     * 
     * @return the comparator name sequence
     */
    protected abstract String[] getComparatorNameSequence();

    /**
     * Gets the comparator by name.
     * 
     * @param pComparatorName the comparator name
     * 
     * @return the comparator by name
     */
    protected abstract Comparator<Object> getComparatorByName(String pComparatorName);

    /*
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object pO1, Object pO2)
    {
        // Returns 0 when there is no order or when every comparator reports a tie.
        int result = 0;
        String[] seq = getComparatorNameSequence();
        if (seq != null) {
            for (String name : seq) {
                // Null comparators are skipped, not treated as a tie-break failure.
                Comparator<Object> comparator = getComparatorByName(name);
                if (comparator != null) {
                    result = comparator.compare(pO1, pO2);
                    // The first comparator with a non-zero result decides; later ones are not
                    // called.
                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        return result;
    }

}
