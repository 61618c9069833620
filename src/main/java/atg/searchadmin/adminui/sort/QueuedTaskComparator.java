package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * Implements the compare() method for the sorting the Queued Tasks.
 */
public class QueuedTaskComparator extends MultiFieldComparatorDelegate {
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueuedTaskComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

	/**
	 * Every field here, including queueTime, goes through a string comparator, so values are
	 * ordered by their text.
	 */
	public QueuedTaskComparator() {
		// Keys carry a "queued_task_" prefix; each maps to one bean property such as projectName.
		this.addField("queued_task_project", StringComparator.newStringComparator("projectName")); //$NON-NLS-1$ //$NON-NLS-2$
		this.addField("queued_task_type", StringComparator.newStringComparator("indexType")); //$NON-NLS-1$ //$NON-NLS-2$
		this.addField("queued_task_qtime", StringComparator.newStringComparator("queueTime")); //$NON-NLS-1$ //$NON-NLS-2$
		this.addField("queued_task_state", StringComparator.newStringComparator("state")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
