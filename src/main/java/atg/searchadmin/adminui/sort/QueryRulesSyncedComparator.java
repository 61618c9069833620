/*
 * Sorts synced query rules by rule name or by full path, with both compared as strings.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A MultiFieldComparator implementation for sorting the Query Rule Synced
 * <p/>
 */
public class QueryRulesSyncedComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRulesSyncedComparator.java#2 $$Change: 768601 $";

    /**
     * Callers sort by the keys "name" and "path". The constructor maps these keys onto the
     * properties ruleName and fullPath, which are different strings.
     */
    public static final String NAME = "name";

    public static final String PATH = "path";

    /**
     * Default constructor.
     */
    public QueryRulesSyncedComparator() {
        super();
        this.addField(NAME,
                StringComparator.newStringComparator("ruleName"));
        this.addField(PATH,
                StringComparator.newStringComparator("fullPath"));
    }
}
