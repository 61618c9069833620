/*
 * Sorts synchronization-view rows under a single sort key, "name", which the constructor binds to
 * a string comparator over the nested property path content.name of each row.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class SynchronizationViewByContentSetsComparator
  extends FieldComparatorDelegate
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynchronizationViewByContentSetsComparator.java#2 $$Change: 768601 $";

  public SynchronizationViewByContentSetsComparator()
  {
    addField("name", StringComparator.newStringComparator("content.name"));
  }
}
