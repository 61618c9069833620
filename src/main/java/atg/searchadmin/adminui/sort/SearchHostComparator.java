/*
 * Sorts search hosts by host name as a string, or by one of four Integer counts: engines, total
 * search engines, running search engines and CPUs. Each column key matches the property it reads.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * comparator for SearchHost.
 * <p/>
 */
public class SearchHostComparator extends MultiFieldComparatorDelegate {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchHostComparator.java#2 $$Change: 768601 $";

    /**
     * Constructs a SearchHostComparator. Define sort fields and it's comparator.
     */
    public SearchHostComparator() {

        this.addField("hostName", StringComparator.newStringComparator("hostName"));
        // The Integer columns compare numerically. For example, in ascending order a host with 8
        // engines sorts after one with 4.
        this.addField("numEngine", new ComparableComparator(Integer.class, "numEngine"));
        this.addField("totalSearchEngines", new ComparableComparator(Integer.class, "totalSearchEngines"));
        this.addField("totalSearchEnginesRunning", new ComparableComparator(Integer.class, "totalSearchEnginesRunning"));
        this.addField("cpuCount", new ComparableComparator(Integer.class, "cpuCount"));
    }
}
