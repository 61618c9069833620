package atg.searchadmin.workbenchui.util;

import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;

import java.util.ResourceBundle;

import javax.naming.NamingException;

/**
 * Localizes search analysis options like TPOResourceBundle, but tries keys with the "sao." prefix
 * first and falls back to text processing option keys and services.
 */
public class SAOResourceBundle extends TPOResourceBundle {
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/SAOResourceBundle.java#2 $$Change: 768601 $";

	private static final String SAO_SERVICE_NUCLEUS_PATH =
			"dynamo:/atg/searchadmin/repository/service/SearchAnalysisOptionsService";

	private static final String SAO_PREFIX = "sao.";
	
	
	public SAOResourceBundle(ResourceBundle pMainBundle) {
		super(pMainBundle);
	}

	/**
	 * Performs a lookup for the SAO service
	 * 
	 * @return SAO service bean, or null if not found or exception
	 */
	private SearchAnalysisOptionsService getSAOService() {
		// Returns null when the lookup fails; the callers then throw, and handleGetObject turns
		// that into MissingResourceException.
		try {
			return (SearchAnalysisOptionsService) NucleusComponents.lookup(SAO_SERVICE_NUCLEUS_PATH);
		} catch (final NamingException e) {
			return null;
		}
	}
	
	/**
	 * Picks up the localized TPO value by either taking it from the local
	 * resource bundle if such a localization is available, or by delegating to
	 * the parent-class method
	 * 
	 * @param pKey full key, with SAO_PREFIX
	 * @return formatted localized value, or the default value if could not localize
	 */
	@Override
	protected Object getLocalizedValue(final String pKey, final String pOptionName, final String pValue) {
		final TextProcessingOptionsService tpoService = getTPOService();
		
		// Language options are checked before any bundle lookup, so a real language value is
		// always shown as the language's display name, never from "sao." keys.
		if (tpoService.getLanguageOptionNames().contains(pOptionName) && !tpoService.getSpecialLanguageValues().contains(pValue)) {
			return ServiceFactory.getInstance().getLanguageConfigurationService().getLanguageDisplayName(getLocale(), pValue);
		}
				
		// For key "opt.values.x" this tries "sao.opt.values.x", then the parent tries
		// "tpo.opt.values.x", then returns the raw value.
		final Object result = getMainBundleObject(SAO_PREFIX + pKey);
		return result != null ? result : super.getLocalizedValue(pKey, pOptionName, pValue);
	}

	/**
	 * Picks up the localized SAO label by taking it from the local resource
	 * bundle (SAO, then TPO prefix) if such a localization is available, or
	 * from the SAO service option otherwise
	 * 
	 * @param pKey full key, with SAO_PREFIX
	 * @return formatted localized label, or the default label if could not localize
	 */
	@Override
	protected Object getLocalizedLabel(final String pKey, final String pOptionName) {
		// Lookup order is the "sao." key, then the "tpo." key, then the label of the option
		// registered in the SAO service.
		Object result = getMainBundleObject(SAO_PREFIX + pKey);
		if (result == null) {
			result = getMainBundleObject(TPO_PREFIX + pKey);
		}
				
		return result != null ? result : ((SearchAnalysisOption) getSAOService().getOptionsByName().get(pOptionName)).getLabel();
	}
	
	/**
	 * Picks up the localized SAO description by taking it from the local
	 * resource bundle (SAO, then TPO prefix) if such a localization is
	 * available, or from the SAO service option otherwise
	 * 
	 * @param pOptionName option name, with EA_PREFIX and SAO_PREFIX prepended
	 * @return formatted localized description, or the default description if could not localize
	 */
	@Override
	protected Object getLocalizedDescription(final String pOptionName) {
		// For option "opt" this tries "embedded_assistant.sao.opt", then
		// "embedded_assistant.tpo.opt", then the SAO service option.
		Object result = getMainBundleObject(EA_PREFIX + SAO_PREFIX + pOptionName);
		if (result == null) {
			result = getMainBundleObject(EA_PREFIX + TPO_PREFIX + pOptionName);
		}
		return result != null ? result : ((SearchAnalysisOption) getSAOService().getOptionsByName().get(pOptionName)).getDescription();
	}
}
