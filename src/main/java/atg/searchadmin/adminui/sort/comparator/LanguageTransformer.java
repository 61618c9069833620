package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.atgsearchengine.LanguageConfigurationService;

import java.util.Locale;

/**
 * Properties transformer which converts AtgSearch language indexes to locale-specific readable names.
 */
public class LanguageTransformer implements TypedTransformer<String>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/LanguageTransformer.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The output language. */
    private Locale mLocale;

    /**
     * Gets the output language.
     * 
     * @return the language
     */
    public Locale getLocale()
    {
        return this.mLocale;
    }

    /**
     * The language service.
     * 
     * @see #transform(Object)
     */
    private LanguageConfigurationService mLanguageService;

    /**
     * Gets the language service.
     * 
     * @return the language service
     */
    public LanguageConfigurationService getLanguageService()
    {
        return this.mLanguageService;
    }

    /** The property transformer. */
    private TypedTransformer<String> mPropertyTransformer;

    /**
     * Gets the property transformer.
     * 
     * @return the property transformer
     */
    public TypedTransformer<String> getPropertyTransformer()
    {
        return this.mPropertyTransformer;
    }

    /**
     * Instantiates a new language transformer.
     * 
     * @param pLocale the language
     * @param pLanguageService the language service
     * @param pPropertyTransformer the property transformer
     */
    public LanguageTransformer(Locale pLocale,
                               LanguageConfigurationService pLanguageService,
                               TypedTransformer<String> pPropertyTransformer)
    {
        super();
        this.mLocale = pLocale;
        this.mLanguageService = pLanguageService;
        this.mPropertyTransformer = pPropertyTransformer;
    }

    /**
     * Gets the locale-specific language name.
     *
     * @param pInput the language underscored name
     * @return 'language' display value
     */
    @Override
    public String transform(Object pInput) {
        // The property transformer supplies the stored language value. The service turns it into a
        // display name in the given locale, so sorting follows the displayed names.
        return mLanguageService.getLanguageDisplayName(mLocale, mPropertyTransformer.transform(pInput));
    }
}
