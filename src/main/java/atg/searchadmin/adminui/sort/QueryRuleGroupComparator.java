/*
 * Sorts query rule groups either by name, as a string, or by their queryRules property, as an
 * Integer. The two column keys are published as public constants.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A MultiFieldComparator implementation for sorting the Query Rule Groups
 *
 */
public class QueryRuleGroupComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleGroupComparator.java#2 $$Change: 768601 $";

    public static final String QUERY_RULE_GROUP_NAME = "name";

    /**
     * The key "query_rules" differs from the property "queryRules" that it reads in the
     * constructor. Callers sort by the key.
     */
    public static final String QUERY_RULES_NAME = "query_rules";

    /**
     * Default constructor.
     */
    public QueryRuleGroupComparator() {

        this.addField(QUERY_RULE_GROUP_NAME,
                StringComparator.newStringComparator("name"));

        // queryRules is compared as an Integer, so groups order numerically, for example 2 before
        // 10, not the textual order where "10" precedes "2".
        this.addField(QUERY_RULES_NAME,
                new ComparableComparator(Integer.class,
                        "queryRules"));
    }
}
