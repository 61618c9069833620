/*
 * Adds an ascending or descending direction on top of NullComparator by negating its result, so
 * null placement and the subclass comparison are reversed together. The direction can be set as a
 * boolean or as a mode string, and the two setters keep both fields in step.
 */
package atg.searchadmin.adminui.sort.comparator;

/**
 * <p/>
 * Comparator that can be sorted in ascending or descending order.
 * </p>
 *
 */
public abstract class RevertableComparator<T>
        extends NullComparator<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/RevertableComparator.java#2 $$Change: 768601 $";
    /**
     * Tag corresponding to Ascending order
     */
    public static final String ASCENDING_MODE = "asc";
    /**
     * Tag corresponding to Descending order
     */
    public static final String DESCENDING_MODE = "desc";

    //-----------------------------------
    // members
    // -----------------------------------

    private String mSortMode;
    private boolean mAscending;

    //-----------------------------------
    // methods
    // -----------------------------------

    public String getSortMode() {
        return mSortMode;
    }

    public void setSortMode(String pSortMode) {
        if (pSortMode == null)
            throw new NullPointerException("Sort mode is null");
        String mode = pSortMode.toLowerCase();
        // Matching ignores case and works by substring, so "ASC" or "ascending" selects ascending,
        // while the string given is stored unchanged.
        if (mode.contains(ASCENDING_MODE))
            mAscending = true;
        else {
            if (mode.contains(DESCENDING_MODE))
                mAscending = false;
            else throw new IllegalArgumentException("Unknown sort mode : " + pSortMode);
        }
        mSortMode = pSortMode;
        return;
    }

    public boolean isAscending() {
        return mAscending;
    }

    public void setAscending(boolean pAscending) {
        mAscending = pAscending;
        mSortMode = pAscending ? ASCENDING_MODE : DESCENDING_MODE;
        return;
    }

    //-----------------------------------
    // constructors
    // -----------------------------------

    public RevertableComparator() {
        super();
        setAscending(true);
        return;
    }

    @Override
    public int compare(T pO1, T pO2) {
        int result = super.compare(pO1, pO2);
        // Descending also flips null placement: with nulls greater, compare(null, "a") is 1 when
        // ascending but -1 when descending, so nulls come first.
        return isAscending() ? result : -result;
    }
}
