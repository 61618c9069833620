/*
 * Sorts content sources by one of three named columns, each compared as a string read from the
 * content source's adapter, content set or project. The same three fields are registered in every
 * instance by the constructor.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * Implement MultiFieldComparator by contained MultiFieldComparatorDelegate.
 * <p/>
 *
 */
public class ContentSourceComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/ContentSourceComparator.java#2 $$Change: 768601 $";

    /**
     * Constructs a ContentSourceComparator. Define sort fields and it's comparator.
     * <p>
     */
    public ContentSourceComparator() {
        super();
        // The first argument is the column key a caller sorts by. The second is the dotted path
        // read from each content source, here the name of its adapter.
        this.addField("source", StringComparator.newStringComparator("adapter.name"));
        this.addField("set", StringComparator.newStringComparator("contentSet.name"));
        this.addField("project", StringComparator.newStringComparator("project.name"));
    }

}
