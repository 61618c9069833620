/*
 * Sorts topic sets by one of four sort keys registered in the constructor: name, description and
 * language compare the same-named properties as strings, and modified compares dates.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TopicSetComparator extends MultiFieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TopicSetComparator.java#2 $$Change: 768601 $";

    public static final String TOPIC_NAME = "name";
	public static final String TOPIC_DESCRIPTION = "description";
	public static final String TOPIC_LANGUAGE = "language";
	/**
	 * The key is "modified", but the comparator registered under it reads the bean's lastModified
	 * property as a Date.
	 */
	public static final String TOPIC_LAST_MODIFIED = "modified";
	
	public TopicSetComparator() {
		addField(TOPIC_NAME, StringComparator.newStringComparator("name"));
		addField(TOPIC_DESCRIPTION, StringComparator.newStringComparator("description"));
		addField(TOPIC_LANGUAGE, StringComparator.newStringComparator("language"));
		addField(TOPIC_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
	}

}
