/*
 * Sorts TPO sets by name as a string, or by their creation or modification Date, each selected
 * through a named sort key.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TpoSetComparator extends MultiFieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TpoSetComparator.java#2 $$Change: 768601 $";

    public static final String TPO_SET_NAME = "name";
	/**
	 * The sort keys differ from the properties they read: "creationDate" reads created and
	 * "modificationDate" reads lastModified, both compared as Dates.
	 */
	public static final String TPO_SET_CREATED = "creationDate";
	public static final String TPO_SET_LAST_MODIFIED = "modificationDate";
	
	public TpoSetComparator() {
		addField(TPO_SET_NAME, StringComparator.newStringComparator("name"));
		addField(TPO_SET_CREATED, new ComparableComparator(Date.class, "created"));
		addField(TPO_SET_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
	}
}
