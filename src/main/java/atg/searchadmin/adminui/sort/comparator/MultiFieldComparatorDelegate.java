package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * <p/>
 * Delegate to manage sub comparator parameter.
 * </p>
 *
 */
public abstract class MultiFieldComparatorDelegate
        extends MultiFieldComparator {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiFieldComparatorDelegate.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------
    /**
     * Sub-comparator parameter
     */
    private ResourceComparator.Parameter mParameter;

    //-----------------------------------
    // constructors
    // -----------------------------------

    public MultiFieldComparatorDelegate() {
        super();
        // Locale and message resources stay null here; set them before any resource comparison,
        // since ResourceComparator.compareValues calls the bundle without a null check.
        mParameter = new ResourceComparator.Parameter();
        // The same parameter instance is registered under both the string and the resource
        // parameter class, so an ignore-case, locale or resources change made through this
        // delegate is seen under either key.
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
        return;
    }

    public MultiFieldComparatorDelegate(MessageResources pMessageResources, Locale pLocale) {
        super();
        mParameter = new ResourceComparator.Parameter();
        // Resources and locale are filled in before registration, so the parameter is complete
        // from the start; the setters below still take effect later because the object is shared.
        mParameter.setMessageResources(pMessageResources);
        mParameter.setLocale(pLocale);
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Get the {@link ResourceComparator.Parameter#getLocale() parameter locale}.
     *
     * @see ResourceComparator.Parameter#getLocale()
     * @see ResourceComparator.Parameter#setLocale(java.util.Locale)
     */
    public Locale getLocale() {
        return mParameter.getLocale();
    }

    /**
     * Get the {@link ResourceComparator.Parameter#getMessageResources() message resources}.
     *
     * @see ResourceComparator.Parameter#getMessageResources()
     * @see ResourceComparator.Parameter#setMessageResources(atg.searchadmin.adminui.validator.MessageResources)
     */
    public MessageResources getMessageResources() {
        return mParameter.getMessageResources();
    }

    /**
     * Is {@link StringComparator.Parameter#isIgnoreCase() parameter ignore case}.
     *
     * @see StringComparator.Parameter#isIgnoreCase()
     * @see StringComparator.Parameter#setIgnoreCase(boolean)
     */
    public boolean isIgnoreCase() {
        return mParameter.isIgnoreCase();
    }

    /**
     * Set the {@link StringComparator.Parameter#setIgnoreCase(boolean) parameter ignore case}.
     *
     * @see StringComparator.Parameter#isIgnoreCase()
     * @see StringComparator.Parameter#setIgnoreCase(boolean)
     */
    public void setIgnoreCase(boolean pIgnoreCase) {
        // Writes to the shared parameter, so string and resource comparisons change together.
        mParameter.setIgnoreCase(pIgnoreCase);
        return;
    }

    /**
     * Set the {@link ResourceComparator.Parameter#getLocale() parameter locale}.
     *
     * @see ResourceComparator.Parameter#getLocale()
     * @see ResourceComparator.Parameter#setLocale(java.util.Locale)
     */
    public void setLocale(Locale pLocale) {
        mParameter.setLocale(pLocale);
        return;
    }

    /**
     * Set the {@link ResourceComparator.Parameter#getMessageResources() parameter resources}.
     *
     * @see ResourceComparator.Parameter#getMessageResources()
     * @see ResourceComparator.Parameter#setMessageResources(atg.searchadmin.adminui.validator.MessageResources)
     */
    public void setMessageResources(MessageResources pMessageResources) {
        mParameter.setMessageResources(pMessageResources);
        return;
    }
}
