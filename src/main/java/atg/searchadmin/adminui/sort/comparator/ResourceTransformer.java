/*
 * Turns a bean into display text. A key transformer derives a resource key from the bean, and an
 * optional prefix is prepended to it. The key is then resolved through MessageResources for a
 * locale, optionally with message arguments taken from a second transformer. When the resources or
 * the locale are absent, or the lookup throws, the key itself is the result.
 */
package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * <p/>
 * Transform property value into String using MessageResources
 * </p>
 *
 */
public class ResourceTransformer
        implements TypedTransformer<String> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceTransformer.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    private Locale mLocale;
    private MessageResources mMessageResources;
    private String mKeyPrefix;
    private TypedTransformer<String> mKey;
    private TypedTransformer<Object[]> mParams;

    /**
     * The locale
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * The message resources
     */
    public MessageResources getMessageResources() {
        return mMessageResources;
    }

    /**
     * The optional key prefix
     */
    public String getKeyPrefix() {
        return mKeyPrefix;
    }

    /**
     * The key getter
     */
    public TypedTransformer<String> getKey() {
        return mKey;
    }

    /**
     * The parameters getter
     */
    public TypedTransformer<Object[]> getParams() {
        return mParams;
    }

    //-----------------------------------
    // constructors
    // -----------------------------------

    public ResourceTransformer(Locale pLocale, MessageResources pMessageResources, TypedTransformer<String> pKey) {
        super();
        mLocale = pLocale;
        mMessageResources = pMessageResources;
        mKey = pKey;
        return;
    }

    public ResourceTransformer(Locale pLocale, MessageResources pMessageResources, String pKeyPrefix, TypedTransformer<String> pKey) {
        super();
        mLocale = pLocale;
        mMessageResources = pMessageResources;
        mKeyPrefix = pKeyPrefix;
        mKey = pKey;
        return;
    }

    /**
     * No constructor sets both a key prefix and parameters, so this form leaves the prefix null.
     */
    public ResourceTransformer(Locale pLocale, MessageResources pMessageResources, TypedTransformer<String> pKey, TypedTransformer<Object[]> pParams) {
        this(pLocale, pMessageResources, pKey);
        mParams = pParams;
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Transform property value into String using MessageResources
     */
    @Override
    public String transform(Object pBean) {
        String key = getKey().transform(pBean);
        // String concatenation turns a null key into "null", so prefix "label." with a null key
        // gives "label.null".
        if ((getKeyPrefix() != null))
            key = getKeyPrefix() + key;
        // Defaulting to the key means a lookup that is skipped or fails yields the key, for
        // example "label.name", rather than nothing.
        String value = key;
        if ((getMessageResources() != null) && (getLocale() != null)) {
            try {
                // Without a parameter transformer the plain lookup is used; otherwise the
                // arguments computed from the same bean are passed along with the key.
                if (getParams() == null)
                    value = getMessageResources().getMessageFromBundle(getLocale(), key);
                else value = getMessageResources().getMessageFromBundle(getLocale(), key
                        , getParams().transform(pBean));
            } catch (Exception exc) {
                // Lookup failed: the key itself is returned.
            }
        }
        return value;
    }
}
