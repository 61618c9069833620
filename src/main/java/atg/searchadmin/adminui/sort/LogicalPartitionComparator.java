/*
 * Orders logical partitions by a single registered field, "id". Its value is read from each
 * partition and handed to UncertainComparator with Integer as the type.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.UncertainComparator;

/**
 * comparator of LogicalPartitionComparator
 */
public class LogicalPartitionComparator extends FieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/LogicalPartitionComparator.java#2 $$Change: 768601 $";

    /**
     * Default comparator of LogicalPartition.
     */
    public LogicalPartitionComparator() {
        // The column key and the property read share the name "id".
        this.addField("id", new UncertainComparator(Integer.class, "id"));
    }

}
