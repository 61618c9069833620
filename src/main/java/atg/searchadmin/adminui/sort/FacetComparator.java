package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * FacetComparator.java This is the default comparator when sorting facets by name.
 * <p/>
 *
 */
public class FacetComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/FacetComparator.java#2 $$Change: 768601 $";


    /*
     * Default Constructor
     */
    public FacetComparator() {
        super();
        // One string serves both as the sort key callers pass and as the bean property that is
        // read.
        String NAME = "name";
        this.addField(NAME, StringComparator.newStringComparator(NAME));
    }
}
