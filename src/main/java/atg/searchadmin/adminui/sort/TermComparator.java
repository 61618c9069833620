/*
 * Sorts terms under one sort key, NAME ("name"), which the constructor maps to a string comparator
 * over each bean's name property.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class TermComparator extends FieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermComparator.java#2 $$Change: 768601 $";

	public static final String NAME = "name";
	
	public TermComparator() {
		addField(NAME, StringComparator.newStringComparator("name"));
	}
}
