/*
 * Sorts string field values by their localized messages rather than by the raw values. Each value
 * is appended to a fixed key prefix and looked up in the MessageResources of the comparator's
 * parameter for its locale. The two messages are then compared as strings by StringComparator,
 * honoring the parameter's ignore-case flag. The nested Parameter adds the locale and message
 * resources to the string parameter, and it must be set through setParameter before any comparison
 * because compareValues reads it.
 */
package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * <p/>
 * Comparator based on resource value
 * </p>
 *
 */
public class ResourceComparator<P extends ResourceComparator.Parameter>
        extends StringComparator<P> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceComparator.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    private String mKeyPrefix;

    //-----------------------------------
    // methods
    // -----------------------------------

    public ResourceComparator(Class<P> pParameterClass, String pFieldName, String pKeyPrefix) {
        super(pParameterClass, pFieldName);
        // The prefix is required because compareValues builds every lookup key from it and uses
        // its length to rewind the builder.
        if (pKeyPrefix == null)
            throw new NullPointerException("Key prefix required");
        mKeyPrefix = pKeyPrefix;
        return;
    }

    /**
     * Create a new  resource comparator
     *
     * @param pKeyPrefix key prefix
     */
    public static ResourceComparator<Parameter> newResourceComparator(String pFieldName, String pKeyPrefix) {
        // Unlike StringComparator.newStringComparator, no parameter is attached here, so the
        // caller must supply one that carries message resources and a locale.
        return new ResourceComparator<ResourceComparator.Parameter>(ResourceComparator.Parameter.class, pFieldName, pKeyPrefix);
    }

    /**
     * Compare values using resource instead of field's values.
     *
     * @param pA first value
     * @param pB second value
     */
    @Override
    protected int compareValues(String pA, String pB) {
        P parameter = parameter();
        MessageResources bundle = parameter.getMessageResources();
        Locale locale = parameter.getLocale();

        String prefix = getKeyPrefix();
        // One builder serves both keys: after the first lookup it is cut back to the prefix
        // length. With prefix "status." and values "open" and "closed", the keys are "status.open"
        // and "status.closed".
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(pA);
        pA = bundle.getMessageFromBundle(locale, builder.toString());
        builder.setLength(prefix.length());
        builder.append(pB);
        pB = bundle.getMessageFromBundle(locale, builder.toString());
        return invokeCompareValues(pA, pB);
    }

    /**
     * Invoke super compare values
     */
    protected int invokeCompareValues(String pA, String pB) {
        // Lets subclasses that override compareValues still reach the plain string comparison on
        // messages that are already resolved.
        return super.compareValues(pA, pB);
    }

    public String getKeyPrefix() {
        return mKeyPrefix;
    }

    //-----------------------------------
    // inner classes
    // -----------------------------------

    /**
     * <p/>
     * Parameter of comparator
     * </p>
     *
     */
    public static class Parameter
            extends StringComparator.Parameter {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceComparator.java#2 $$Change: 768601 $";

        //-----------------------------------
        // members
        // -----------------------------------

        private Locale mLocale;
        private MessageResources mMessageResources;

        //-----------------------------------
        // methods
        // -----------------------------------

        /**
         * The locale to be used
         */
        public Locale getLocale() {
            return mLocale;
        }

        public void setLocale(Locale pLocale) {
            mLocale = pLocale;
            return;
        }

        /**
         * The message resources to be used
         */
        public MessageResources getMessageResources() {
            return mMessageResources;
        }

        public void setMessageResources(MessageResources pMessageResources) {
            mMessageResources = pMessageResources;
            return;
        }
    }
}
