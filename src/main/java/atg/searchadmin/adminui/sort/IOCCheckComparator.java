package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * Implements the compare() method for the sorting the IOC Checks.
 *
 */
public class IOCCheckComparator extends MultiFieldComparatorDelegate {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/IOCCheckComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Default constructor.
     */
    public IOCCheckComparator() {
        // The NON-NLS markers keep these keys and property names out of translation; they must
        // stay literal.
        this.addField("check_type", StringComparator.newStringComparator("type")); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField("check_desc", StringComparator.newStringComparator("desc")); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField("check_name", StringComparator.newStringComparator("name")); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField("check_value", StringComparator.newStringComparator("value")); //$NON-NLS-1$ //$NON-NLS-2$
        // Count and average compare numerically as Integer and Float, so 9 sorts before 10. Type,
        // desc, name, value and level compare as strings.
        this.addField("check_count", new ComparableComparator(Integer.class, "count")); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField("check_average", new ComparableComparator(Float.class, "average")); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField("check_level", StringComparator.newStringComparator("level")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
