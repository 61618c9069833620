/*
 * Sorts sync task history rows by one of nine columns. Name is compared as text; start and end as
 * dates; errors, content item count and size as integers; active as a Boolean; deployment targets
 * by collection size; and status through a ResourceComparator. Status is the only column that uses
 * the message resources and locale passed to the constructor. It carries them in a Parameter
 * registered alongside its comparator.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.CollectionSizeComparator;
import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.ResourceComparator;
import atg.searchadmin.adminui.sort.comparator.StringComparator;
import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Date;
import java.util.Locale;

/**
 * Implement  MultiFieldComparator by contained  MultiFieldComparatorDelegate.
 * <p/>
 */
public class SyncTaskHistoryComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SyncTaskHistoryComparator.java#2 $$Change: 768601 $";

    public static final String TASK_NAME = "task_name";
    public static final String TASK_START = "task_start";
    public static final String TASK_END = "task_end";
    public static final String TASK_STATUS = "task_status";
    public static final String TASK_ERRORS = "task_errors";
    public static final String TASK_CITEMS = "task_citems";
    public static final String TASK_SIZE = "task_size";
    public static final String TASK_ACTIVE = "task_active";
    public static final String TASK_DEPLOYED_TO = "task_deployedto";

    /**
     * Constructs a SyncTaskHistoryComparator. Define sort fields and it's comparator and also resource comparator parameter.
     * <p>
     *
     * @param pMessageResources messageResources.
     * @param pLocale           locale to use.
     */
    public SyncTaskHistoryComparator(final MessageResources pMessageResources, final Locale pLocale) {
        super();
        this.addField(TASK_NAME, StringComparator.newStringComparator("syncTaskName"));
        this.addField(TASK_START, new ComparableComparator(Date.class, "currentStartDate"));
        this.addField(TASK_END, new ComparableComparator(Date.class, "currentEndDate"));
        // Errors, content item count and size are Integer columns, so a row with 3 errors sorts
        // before one with 12.
        this.addField(TASK_ERRORS, new ComparableComparator(Integer.class, "currentErrors"));
        this.addField(TASK_CITEMS, new ComparableComparator(Integer.class, "currentCItemCount"));
        this.addField(TASK_SIZE, new ComparableComparator(Integer.class, "currentSize"));
        // As a Boolean column, active sorts false before true in ascending order.
        this.addField(TASK_ACTIVE, new ComparableComparator(Boolean.class, "currentActive"));
        // The currentDeployedTo collection is compared by how many elements it holds, not by its
        // contents.
        this.addField(TASK_DEPLOYED_TO, new CollectionSizeComparator("currentDeployedTo"));
        // Status is built from the currentStatus property and a prefix string through
        // ResourceComparator, not through the plain property comparison the other columns use.
        ResourceComparator<ResourceComparator.Parameter> comparator =
                ResourceComparator.newResourceComparator("currentStatus", "synchronization_status_monitor.indexing_status.");
        // The Parameter holds the locale and message resources given to this constructor, so
        // status sorting depends on the values the factory supplies.
        ResourceComparator.Parameter parameter = new ResourceComparator.Parameter();
        parameter.setLocale(pLocale);
        parameter.setMessageResources(pMessageResources);
        // Status is registered last and is the only field in this class added with a third
        // argument, its Parameter.
        this.addField(TASK_STATUS, comparator, parameter);
    }
}
