/*
 * Sorts query rule sets by name, description or last-modified time. Each public constant is the
 * column key under which one comparator is registered in the constructor.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

/**
 * A MultiFieldComparator implementation for sorting the Query Rule Sets
 * <p/>
 *
 */
public class QueryRuleSetComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleSetComparator.java#2 $$Change: 768601 $";

    public static final String QUERY_RULE_SET_NAME = "name";

    public static final String QUERY_RULE_SET_DESCRIPTION = "description";

    /**
     * Here the key and the property read share the string "lastModified". FacetSetsComparator, by
     * contrast, registers the same property under the key "modified".
     */
    public static final String QUERY_RULE_SET_LAST_MODIFIED = "lastModified";

    /**
     * Default constructor.
     */
    public QueryRuleSetComparator() {
        this.addField(QUERY_RULE_SET_NAME,
                StringComparator.newStringComparator("name"));
        this.addField(QUERY_RULE_SET_DESCRIPTION,
                StringComparator.newStringComparator("description"));
        // lastModified is compared as a Date, giving chronological order rather than the order of
        // its text form.
        this.addField(QUERY_RULE_SET_LAST_MODIFIED,
                new ComparableComparator(Date.class,
                        "lastModified"));
    }
}
