/*
 * Base comparator that settles null arguments itself and passes only two non-null values to a
 * subclass's compareImpl. The nullValueGreater flag, true by default, decides whether nulls sort
 * after or before other values.
 */
package atg.searchadmin.adminui.sort.comparator;

import java.util.Comparator;

/**
 * <p/>
 * Handle null value in comparator.
 * </p>
 *
 */
public abstract class NullComparator<T>
        implements Comparator<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/NullComparator.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    private boolean mNullValueGreater = true;

    //-----------------------------------
    // methods
    // -----------------------------------

    public boolean isNullValueGreater() {
        return mNullValueGreater;
    }

    public void setNullValueGreater(boolean pNullValueGreater) {
        mNullValueGreater = pNullValueGreater;
        return;
    }

    @Override
    public int compare(T pO1, T pO2) {
        if (pO1 == pO2)
            return 0;
        // Only one side can be null here, because the identity check above already returned 0 for
        // two nulls. compare(null, "a") gives 1 when nulls are greater, and -1 after
        // setNullValueGreater(false).
        if ((pO1 == null || pO2 == null)) {
            int nullResult = (pO1 == null ? 1 : -1);
            nullResult = isNullValueGreater() ? nullResult : -nullResult;
            return nullResult;
        }
        return compareImpl(pO1, pO2);
    }

    protected abstract int compareImpl(T pO1, T pO2);
}
