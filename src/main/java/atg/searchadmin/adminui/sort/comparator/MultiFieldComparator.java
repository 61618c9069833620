package atg.searchadmin.adminui.sort.comparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares by the sort field, then breaks ties with the remaining declared fields.
 */
public abstract class MultiFieldComparator extends FieldComparator
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiFieldComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** Whether the comparison by the remaining fields is in progress. */
    private boolean mSorting;

    /**
     * The alias getSortField reports while tie-break comparisons are running.
     */
    private String mCurrentSortField;

    /** Declared fields alias ordering. */
    private List<String> mNativeFieldOrder;

    /**
     * Read-only view of the declaration order, which is live as fields are added.
     */
    private List<String> mNativeFieldOrderReadOnly;

    /**
     * By default, ties are broken in declaration order.
     */
    private boolean mWalkThrough = true;

    public MultiFieldComparator()
    {
        super();
        this.mNativeFieldOrder = new ArrayList<String>();
        this.mNativeFieldOrderReadOnly = Collections.unmodifiableList(mNativeFieldOrder);
    }

    /**
     * Gets the thru ordering of field aliases.
     *
     * @return read only ordered list of declared fields
     */
    protected List<String> nativeFieldOrder()
    {
        return mNativeFieldOrderReadOnly;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.FieldComparator#addField(java.lang.String,
     * atg.searchadmin.adminui.sort.comparator.ValueComparator)
     */
    @Override
    protected void addField(String pAlias, ValueComparator pComparator)
    {
        // FieldComparator's three-argument addField calls this overload, so its fields are
        // recorded in the order too.
        super.addField(pAlias, pComparator);
        // remember the declaration order
        mNativeFieldOrder.add(pAlias);
    }

    /**
     * Gets the thru ordering flag.
     *
     * @return true, if thru ordering
     */
    public boolean isWalkThrough()
    {
        return mWalkThrough;
    }

    /**
     * Sets the walk through ordering flag.
     *
     * @param pWalkThrough the walk through flag
     */
    public void setWalkThrough(boolean pWalkThrough)
    {
        this.mWalkThrough = pWalkThrough;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.FieldComparator#compareImpl(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareImpl(Object pA, Object pB)
    {
        // compare by specified field
        int result = super.compareImpl(pA, pB);
        // Example with fields a, b, c, d and sort field c. With walk-through, ties go to a, b, d;
        // without it, to d, a, b. The sort field itself is never compared twice.
        if (result == 0) {
            // sort order expected as sequence of native field names
            List<String> fields = nativeFieldOrder();
            // and the comparison will start from sort field so split the order to
            int position = fields.indexOf(getSortField());
            // sub sequence before that field
            int[] before = new int[] { 0, position };
            // and after that field
            int[] after = new int[] { position + 1, fields.size() };
            // next comes which sub sequence first
            int[][] intervals;
            if (isWalkThrough()) {
                // remaining fields in declared order
                intervals = new int[][] { before, after };
            } else {
                // fields after the sort field first, then the ones before it
                intervals = new int[][] { after, before };
            }
            try {
                // While this flag is set, getSortField returns the tie-break field.
                // super.compareImpl then picks that field's comparator and parameter.
                mSorting = true;
                label: for (int[] interval : intervals) {
                    // compare by field corresponding to sort sub sequence.
                    // compare sort field has been already performed
                    // now all fields will compared till result difference will not appear.
                    for (int index = interval[0]; index < interval[1]; index++) {
                        mCurrentSortField = fields.get(index);
                        result = super.compareImpl(pA, pB);
                        if (result != 0) {
                            // break if difference was found
                            break label;
                        }
                    }
                }
            } finally {
                // The flag is cleared even when a comparison throws, so later calls use the real
                // sort field again.
                mSorting = false;
            }
        }
        return result;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.FieldComparator#getSortField()
     */
    @Override
    public String getSortField()
    {
        // Returns the tie-break field during tie-breaks and the configured sort field otherwise.
        return (mSorting) ? mCurrentSortField : super.getSortField();
    }

}
