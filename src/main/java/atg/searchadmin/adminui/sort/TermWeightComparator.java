/*
 * Sorts term weights under a single sort key, "name", which the constructor binds to a string
 * comparator over each bean's name property.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class TermWeightComparator extends FieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightComparator.java#2 $$Change: 768601 $";

	public TermWeightComparator() {
		addField("name", StringComparator.newStringComparator("name"));
	}
	
}
