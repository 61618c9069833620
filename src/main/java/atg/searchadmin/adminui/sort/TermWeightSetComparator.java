/*
 * Sorts term weight sets by one of four sort keys registered through MultiFieldComparatorDelegate:
 * name, description and language compare the same-named properties as strings, and lastModified
 * compares that property as a Date.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TermWeightSetComparator extends MultiFieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightSetComparator.java#2 $$Change: 768601 $";

	public static final String TERM_WEIGHT_SET_NAME = "name";
    public static final String TERM_WEIGHT_SET_DESCRIPTION = "description";
    public static final String TERM_WEIGHT_SET_LANGUAGE = "language";
    /**
     * Here the sort key has the same text as the property it reads, lastModified, so callers pass
     * "lastModified" as the key.
     */
    public static final String TERM_WEIGHT_SET_LAST_MODIFIED = "lastModified";
 
	public TermWeightSetComparator() {
		addField(TERM_WEIGHT_SET_NAME, StringComparator.newStringComparator("name"));
		addField(TERM_WEIGHT_SET_DESCRIPTION, StringComparator.newStringComparator("description"));
		addField(TERM_WEIGHT_SET_LANGUAGE, StringComparator.newStringComparator("language"));
		addField(TERM_WEIGHT_SET_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
	}
	
}
