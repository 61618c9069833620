/*
 * Sorts term dictionaries by one of four sort keys registered in the constructor: name,
 * description and language compare the same-named bean properties as strings, while modified
 * compares the lastModified property as a Date.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TermDictionaryComparator extends MultiFieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermDictionaryComparator.java#2 $$Change: 768601 $";

	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String LANGUAGE = "language";
	/**
	 * The sort key and the property differ: a request to sort by "modified" reads the bean's
	 * lastModified property.
	 */
	public static final String MODIFIED = "modified";
	
	public TermDictionaryComparator() {
		addField(NAME, StringComparator.newStringComparator("name"));
		addField(DESCRIPTION, StringComparator.newStringComparator("description"));
		addField(LANGUAGE, StringComparator.newStringComparator("language"));
		addField(MODIFIED, new ComparableComparator(Date.class, "lastModified"));
	}

}
