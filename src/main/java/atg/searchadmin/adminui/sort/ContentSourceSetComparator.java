/*
 * Sorts content source sets either by their own name or by the name of their content source
 * adapter, with both compared as strings.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * Implement MultiFieldComparator by contained MultiFieldComparatorDelegate.
 * <p/>
 */
public class ContentSourceSetComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/ContentSourceSetComparator.java#2 $$Change: 768601 $";

    /**
     * Constructs a ContentSourceSetComparator. Define sort fields and it's comparator.
     * <p>
     */
    public ContentSourceSetComparator() {
        super();

        // The column keys differ from the paths they read. The key "content_source_set_name" reads
        // the property "name", and "content_source_name" reads "contentSourceAdapter.name".
        this.addField("content_source_set_name", StringComparator.newStringComparator("name"));
        this.addField("content_source_name", StringComparator.newStringComparator("contentSourceAdapter.name"));
    }
}
