/*
 * Orders search projects by name alone, compared as a string. Like LogicalPartitionComparator, it
 * extends FieldComparatorDelegate rather than MultiFieldComparatorDelegate.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * Implement
 * {@link atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate}.
 * <p/>
 *
 */
public class SearchProjectComparator extends FieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchProjectComparator.java#2 $$Change: 768601 $";

    /**
     * Default constructor.
     */
    public SearchProjectComparator() {

        super();
        // The string "name" is both the column key and the property read.
        this.addField("name", StringComparator.newStringComparator("name"));
    }

}
