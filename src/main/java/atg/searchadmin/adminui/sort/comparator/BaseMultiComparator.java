package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.comparators.ReverseComparator;

/**
 * Orders items by a list of named fields. The current sort field is compared first, then the other
 * fields in the order they were added, until one of them differs.
 */
public abstract class BaseMultiComparator extends MultiComparator
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BaseMultiComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * {@link ResourceTransformer} implementation which uses this comparator's locale and resources.
     */
    protected class ResTransformer extends ResourceTransformer
    {

        /**
         * The class version string.
         */
        public static final String
            CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BaseMultiComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

        /**
         * Instantiates a new res transformer.
         *
         * @param pKeyPrefix the key prefix
         * @param pKey the key
         */
        public ResTransformer(String pKeyPrefix, TypedTransformer<String> pKey)
        {
            // ResTransformer is an inner class, so it takes this comparator's locale and message
            // resources as they are when it is built. Set both before creating one.
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKeyPrefix,
                  pKey);
        }

        /**
         * Instantiates a new res transformer.
         *
         * @param pKey the key
         * @param pParams arguments of resource value
         */
        public ResTransformer(TypedTransformer<String> pKey, TypedTransformer<Object[]> pParams)
        {
            // The same capture rule applies: the locale and resources are read once, here.
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKey,
                  pParams);
        }

        /**
         * Instantiates a new res transformer.
         *
         * @param pKey the key
         */
        public ResTransformer(TypedTransformer<String> pKey)
        {
            // The same capture rule applies: the locale and resources are read once, here.
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKey);
        }

    }

    /**
     * Field object to hold field name and comparator.
     */
    protected static interface Field
    {

        /**
         * Gets the name of field.
         * 
         * @return field name
         */
        String getName();

        /**
         * Gets the comparator which sorting result corresponds to ascending ordering of the field.
         * 
         * @return ascending comparator
         */
        Comparator<Object> getAscendingComparator();

    }

    /** Declared value comparator for this multi comparator. */
    private List<Field> mFields = new LinkedList<Field>();

    /** Comparator names order cache. */
    private String mCachedSortField;

    /** Sequenced comparator names cache. */
    private String[] mCachedComparatorNameSequence;

    /** Instantiated comparators cache. */
    private Map<String, Comparator<Object>> mCachedComparators = new HashMap<String, Comparator<Object>>();

    /** The sort field. */
    private String mSortField;

    /**
     * Gets the sort field.
     *
     * @return the sort field
     */
    public String getSortField()
    {
        return this.mSortField;
    }

    /**
     * Sets the sort field.
     *
     * @param pSortField the new sort field
     */
    public void setSortField(String pSortField)
    {
        // Changing the sort field only marks the order as stale; updateCache rebuilds it on the
        // next compare.
        this.mSortField = pSortField;
    }

    /** The decending sort direction. */
    private boolean mDecendingSortDirection = false;

    /** The locale. */
    private Locale mLocale;

    /** The message resources. */
    private MessageResources mMessageResources;

    /**
     * Checks if is descending sort direction.
     *
     * @return true, if is descending sort direction
     */
    public boolean isDescendingSortDirection()
    {
        return this.mDecendingSortDirection;
    }

    /**
     * Sets the descending sort direction.
     *
     * @param pDescendingSortDirection the new descending sort direction
     */
    public void setDescendingSortDirection(boolean pDescendingSortDirection)
    {
        this.mDecendingSortDirection = pDescendingSortDirection;
        mCachedComparators.clear();
    }

    /**
     * Gets the sort direction.
     *
     * @return the sort direction
     */
    public String getSortDirection()
    {
        // Returns the same spellings that setSortDirection accepts.
        return this.mDecendingSortDirection ? "desc" : "asc";
    }

    /**
     * Sets the sort direction.
     *
     * @param pSortDirection the new sort direction
     */
    public void setSortDirection(String pSortDirection)
    {
        // Only a value starting with a lowercase "d" means descending, so "desc" is descending
        // while "Desc", "asc" and null are ascending.
        this.mDecendingSortDirection = (pSortDirection != null && pSortDirection.startsWith("d"));
        mCachedComparators.clear();
    }

    /**
     * Gets the locale.
     *
     * @return the locale
     */
    public Locale getLocale()
    {
        return this.mLocale;
    }

    /**
     * Sets the locale.
     *
     * @param pLocale the new locale
     */
    public void setLocale(Locale pLocale)
    {
        this.mLocale = pLocale;
    }

    /**
     * Gets the message resources.
     *
     * @return the message resources
     */
    public MessageResources getMessageResources()
    {
        return this.mMessageResources;
    }

    /**
     * Sets the message resources.
     *
     * @param pMessageResources the new message resources
     */
    public void setMessageResources(MessageResources pMessageResources)
    {
        this.mMessageResources = pMessageResources;
    }

    /**
     * With this constructor, call setLocale and setMessageResources before building any
     * ResTransformer.
     */
    public BaseMultiComparator()
    {
    }

    /**
     * Instantiates a new base multi comparator.
     *
     * @param pMessageResources the message resources
     * @param pLocale the locale
     */
    public BaseMultiComparator(MessageResources pMessageResources, Locale pLocale)
    {
        // The message resources are taken as given, with no null check.
        this.mMessageResources = pMessageResources;
        this.mLocale = pLocale;
    }

    /**
     * Adds the field.
     *
     * @param pField the field
     */
    protected void addField(Field pField)
    {
        // The order of addField calls is the tie-break order for the fields that are not the sort
        // field.
        mFields.add(pField);
    }

    /**
     * Update cache.
     */
    private void updateCache()
    {
        // Rebuilds the order only when the sort field differs from the cached one. The two-sided
        // null check covers the first call and a change either way. While both are null, the order
        // stays null and compare returns 0.
        if ((mCachedSortField == null) && (getSortField() != null)
            || ((mCachedSortField != null) && !mCachedSortField.equals(getSortField()))) {
            // Each field that matches the sort field is moved to the front. The rest keep their
            // order. With fields a, b, c and sort field b, the result is b, a, c.
            List<String> seq = new ArrayList<String>(mFields.size());
            for (Field f : mFields) {
                String name = f.getName();
                if (name.equals(getSortField())) {
                    seq.add(0, name);
                } else {
                    seq.add(name);
                }
            }
            // If no field matches the sort field, the order is simply the order in which the
            // fields were added.
            mCachedComparatorNameSequence = seq.toArray(new String[seq.size()]);
            mCachedSortField = getSortField();
        }
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.MultiComparator#getComparatorNameSequence()
     */
    @Override
    protected String[] getComparatorNameSequence()
    {
        // The cache must be brought up to date first, or a changed sort field would still use the
        // old order.
        updateCache();
        return mCachedComparatorNameSequence;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.MultiComparator#getComparatorByName(java.lang.String)
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected Comparator<Object> getComparatorByName(String pComparatorName)
    {
        // Comparators are built once per name until the direction is set again. The direction in
        // effect at first lookup is stored in the cached comparator.
        Comparator<Object> comparator = mCachedComparators.get(pComparatorName);
        if (comparator == null) {
            for (Field field : mFields) {
                if (pComparatorName.equals(field.getName())) {
                    comparator = field.getAscendingComparator();
                    if(isDescendingSortDirection()) {
                        // Descending is made by reversing the field's ascending comparator, not by
                        // a separate comparator.
                        comparator = new ReverseComparator(comparator);
                    }
                    mCachedComparators.put(pComparatorName, comparator);
                    break;
                }
            }
        }
        // Returns null for a name with no matching field. MultiComparator skips null comparators.
        return comparator;
    }
}
