/*
 * Orders sync step errors by the time each one occurred, compared as a Date under the key
 * "occurredTime".
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;

import java.util.Date;

/**
 * comparator of SyncStepStatusErrorsComparator
 */
public class SyncStepStatusErrorsComparator extends FieldComparatorDelegate {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SyncStepStatusErrorsComparator.java#2 $$Change: 768601 $";
    /**
     * Default comparator of SyncStepStatusErrors.
     */
    public SyncStepStatusErrorsComparator() {
        // Ascending is switched off before the field is added. By default, then, the newest error
        // comes first: an error at 10:05 precedes one at 09:50.
        this.setAscending(false);
        this.addField("occurredTime", new ComparableComparator(Date.class, "occurredTime"));
    }

}
