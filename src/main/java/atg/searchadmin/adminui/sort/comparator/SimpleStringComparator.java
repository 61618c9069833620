/*
 * Compares strings with a locale collator obtained from LocalizationHelper, ignoring case or not
 * according to a flag fixed at construction. Shared ready-made instances cover the
 * case-insensitive and case-sensitive forms. A third instance is case-insensitive and wrapped in
 * the Commons Collections NullComparator, so null strings sort after non-null ones.
 */
package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.utils.LocalizationHelper;

import java.text.Collator;
import java.util.Comparator;

/**
 * <p/>
 * Basic string compare.
 * </p>
 *
 */
public class SimpleStringComparator
        implements Comparator<String> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/SimpleStringComparator.java#2 $$Change: 768601 $";

    //-----------------------------------
    // constants
    // -----------------------------------

    /**
     * Default case insensitive comparator
     */
    public static final SimpleStringComparator CASE_INSENSITIVE =
            new SimpleStringComparator();
    /**
     * Default case sensitive comparator
     */
    public static final SimpleStringComparator CASE_SENSITIVE =
            new SimpleStringComparator(false);

    /**
     * Default case insensitive with nulls greater comparator
     */
    public static final Comparator<String> CASE_INSENSITIVE_NULLS_AFTER =
            new org.apache.commons.collections.comparators.NullComparator(new SimpleStringComparator());

    //-----------------------------------
    // members
    // -----------------------------------

    private boolean mIgnoreCase;

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Whether case should be ignored
     */
    public boolean isIgnoreCase() {
        return mIgnoreCase;
    }

    //-----------------------------------
    // constructors
    // -----------------------------------

    /**
     * Default case insensitive constructor
     */
    public SimpleStringComparator() {
        this(true /*ignore case*/);
        return;
    }

    public SimpleStringComparator(boolean pIgnoreCase) {
        super();
        mIgnoreCase = pIgnoreCase;
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Compare two string
     */
    @Override
    public int compare(String pO1, String pO2) {
        // The collator is fetched on every call and its strength is set right before comparing, so
        // the flag of this instance governs the result.
        Collator collator = LocalizationHelper.getInstance()
                .getCollator();
        // At SECONDARY strength accent differences still count but case does not, so "abc" and
        // "ABC" compare as 0; TERTIARY strength also distinguishes case.
        if (isIgnoreCase()) {
            // Compare case insensitively
            collator.setStrength(Collator.SECONDARY);
        } else {
            // Compare case sensitively
            collator.setStrength(Collator.TERTIARY);
        }
        return collator.compare(pO1, pO2);
    }
}
