/*
 * Sorts term-weight beans by one of two sort keys: "term" compares the term property as a string,
 * and "weight" compares the weight property as a Short rather than as text.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class TermWeightBeanComparator extends MultiFieldComparatorDelegate {
	
	/**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightBeanComparator.java#2 $$Change: 768601 $";

    public static final String TERM = "term";
	public static final String WEIGHT = "weight";
	
	public TermWeightBeanComparator() {
		addField(TERM, StringComparator.newStringComparator("term"));
		// The weight is read through the Short type, so its values must be Short instances for
		// this comparison.
		addField(WEIGHT, new ComparableComparator(Short.class, "weight"));
	}
	
}
