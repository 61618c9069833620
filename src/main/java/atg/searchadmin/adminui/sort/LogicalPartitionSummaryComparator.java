/*
 * Sorts logical partition summaries by repositoryId. ConvertableComparator receives the value with
 * Integer as the target type.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ConvertableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;

/**
 * LogicalPartitionSummaryComparator
 * <p/>
 *
 */
public class LogicalPartitionSummaryComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/LogicalPartitionSummaryComparator.java#2 $$Change: 768601 $";

    /**
     * Default Constructor.
     */
    public LogicalPartitionSummaryComparator() {
        super();

        // The sort field is chosen before its key is registered. As a result, a new instance
        // already sorts by repositoryId without any caller selecting a column.
        this.setSortField("repositoryId");
        // key .. repositoryId
        this.addField("repositoryId", new ConvertableComparator(Integer.class, "repositoryId"));
    }
}
