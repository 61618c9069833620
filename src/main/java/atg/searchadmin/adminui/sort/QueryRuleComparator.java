/*
 * Sorts query rules by their name property, compared as a string. The string "name" is both the
 * column key and the property read.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A MultiFieldComparator implementation for sorting the Query Rules
 *
 */
public class QueryRuleComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleComparator.java#2 $$Change: 768601 $";

    /**
     * Default constructor.
     */
    public QueryRuleComparator() {
        super();
        // This is the only field registered here, so no other column key has a comparator in this
        // class.
        this.addField("name", StringComparator.newStringComparator("name"));
    }
}
