package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * FieldComparator extension which contains a modifiable parameter container for string and
 * resource comparator field comparison operation parameters.
 */
public abstract class FieldComparatorDelegate extends FieldComparator
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/FieldComparatorDelegate.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The stored comparison operation parameter. */
    private ResourceComparator.Parameter mParameter = new ResourceComparator.Parameter();

    /**
     * Instantiates a new field comparator delegate.
     */
    public FieldComparatorDelegate()
    {
        super();
        // One parameter object is registered under both classes. The setters below therefore
        // affect string and resource comparisons alike, and subclasses cannot register these two
        // classes again.
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
    }

    /**
     * Gets the locale.
     * 
     * @return the locale
     */
    public Locale getLocale()
    {
        return this.mParameter.getLocale();
    }

    /**
     * Gets the message resources.
     * 
     * @return the message resources
     */
    public MessageResources getMessageResources()
    {
        return this.mParameter.getMessageResources();
    }

    /**
     * Checks if is ignore case.
     * 
     * @return true, if is ignore case
     */
    public boolean isIgnoreCase()
    {
        return this.mParameter.isIgnoreCase();
    }

    /**
     * Sets the ignore case.
     * 
     * @param pIgnoreCase ignore case flag value
     */
    public void setIgnoreCase(boolean pIgnoreCase)
    {
        // This takes effect on the next comparison, because FieldComparator reapplies the
        // parameter on every call.
        this.mParameter.setIgnoreCase(pIgnoreCase);
    }

    /**
     * Sets the locale.
     * 
     * @param pLocale the new locale
     */
    public void setLocale(Locale pLocale)
    {
        this.mParameter.setLocale(pLocale);
    }

    /**
     * Sets the message resources.
     * 
     * @param pMessageResources the new message resources
     */
    public void setMessageResources(MessageResources pMessageResources)
    {
        this.mParameter.setMessageResources(pMessageResources);
    }
}
