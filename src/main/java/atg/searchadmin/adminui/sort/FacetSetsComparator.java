/*
 * Sorts facet sets by name, description or last-modified time. The public constants are the column
 * keys under which the constructor registers each comparator.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

/**
 * FacetSetsComparator.java This is the default comparator when sorting Facet
 * Sets.
 * <p/>
 *
 */
public class FacetSetsComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/FacetSetsComparator.java#2 $$Change: 768601 $";

    public static final String NAME = "name";

    public static final String DESCRIPTION = "description";

    public static final String MODIFIED = "modified";

    /**
     * Default Constructor.
     */
    public FacetSetsComparator() {
        this.addField(NAME, StringComparator.newStringComparator("name"));
        this.addField(DESCRIPTION, StringComparator.newStringComparator("description"));
        // The "modified" key reads the lastModified property and compares it as a java.util.Date
        // rather than as text, so ascending order is chronological.
        this.addField(MODIFIED, new ComparableComparator(Date.class, "lastModified"));
    }
}
