package atg.searchadmin.workbenchui.util;

import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.naming.NamingException;

/**
 * Resource bundle for TPO localization. It fetches the corresponding
 * localization object(s) which are parsed based on the provided key value.
 */
public class TPOResourceBundle extends ResourceBundle {
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TPOResourceBundle.java#2 $$Change: 768601 $";
	
	private static final String TPO_SERVICE_NUCLEUS_PATH =
			"dynamo:/atg/searchadmin/repository/service/TextProcessingOptionsService";

	private static final String LABEL = "label";
	private static final String DESCRIPTION = "description";
	private static final String VALUES = "values";

	protected static final String TPO_PREFIX = "tpo.";
	protected static final String EA_PREFIX = "embedded_assistant.";
	
	private static final String DOT = ".";
	/**
	 * String.split takes a regular expression, so the dot is quoted; a bare "." would match every
	 * character.
	 */
	private static final String ENCODED_DOT = Pattern.quote(DOT);
	private static final String CLASS_NAME = TPOResourceBundle.class.getName();

	private ResourceBundle mMainBundle;

	
	public TPOResourceBundle(final ResourceBundle pMainBundle) {
		super();
		
		// A null main bundle fails at construction rather than on the first lookup.
		if (pMainBundle == null) {
			throw new NullPointerException("TPO resource bundle required");
		}
		mMainBundle = pMainBundle;
	}

	
	@Override
	public Locale getLocale() {
		// The locale is the main bundle's, and it also selects the language display names.
		return mMainBundle.getLocale();
	}

	@Override
	public Enumeration<String> getKeys() {
		// Keys are built on demand from option name, descriptor and value, so none can be listed.
		return Collections.enumeration(Collections.<String>emptySet());
	}

	@Override
	protected Object handleGetObject(final String pKey) throws MissingResourceException {

		// The limit of 3 keeps further dots in the value: "opt.values.a.b" gives option "opt",
		// descriptor "values", value "a.b".
		final String[] parsedKey = pKey.split(ENCODED_DOT, 3);
		
		// A key without a dot cannot name a descriptor.
		if (parsedKey.length < 2) {
			throw new MissingResourceException("Invalid key format: " + pKey, CLASS_NAME, pKey);
		}
		
		final String optionName = parsedKey[0];
		final String descriptor = parsedKey[1];
		// Two-part keys such as "opt.label" carry no value.
		final String optionValue = parsedKey.length == 3 ? parsedKey[2] : null;
	
		return handleGetObject(pKey, optionName, descriptor, optionValue);
	}
	
	
	/**
	 * Provides the localized value for the corresponding key. It extracts the
	 * option name from the key and then calls the localization service with
	 * option name as argument.
	 * 
	 * @param pKey
	 *            key (in properties file)
	 * @return localized string corresponding to the key
	 */
	private Object handleGetObject(final String pKey, final String pOptionName, final String pDescriptor, final String pOptionValue) {

		Object result = null;
		
		// localize based on the descriptor of this key
		try {
			// Any other descriptor leaves result null and is reported as "Key not found".
			if (VALUES.equals(pDescriptor)) {
				result = getLocalizedValue(pKey, pOptionName, pOptionValue);
			} else if (LABEL.equals(pDescriptor)) {
				result = getLocalizedLabel(pKey, pOptionName);
			} else if (DESCRIPTION.equals(pDescriptor)) {
				result = getLocalizedDescription(pOptionName);
			}
		} catch (final Exception e) {
			// if something went wrong, throw a missing-resource exception (not
			// the best code, but can't be sure what was wrong...)
			throw new MissingResourceException("Problem with localizing " + pKey + ": " + e.getMessage(), CLASS_NAME, pKey);
		}
		
		if (result == null) {  
			throw new MissingResourceException("Key not found: " + pKey, CLASS_NAME, pKey);
		}
		
		return result;
	}

	/**
	 * Performs a lookup for the TPO service
	 * 
	 * @return TPO service bean, or null if not found or exception
	 */
	protected TextProcessingOptionsService getTPOService() {
		try {
			// Returns null on NamingException; callers use the result without checking, and the
			// resulting exception becomes MissingResourceException in handleGetObject.
			return (TextProcessingOptionsService) NucleusComponents.lookup(TPO_SERVICE_NUCLEUS_PATH);
		} catch (final NamingException e) {
			return null;
		}
	}

	/**
	 * Picks up the localized TPO value by either taking it from the local
	 * resource bundle if such a localization is available, or by returning
	 * the raw value
	 * 
	 * @param pKey full key, with TPO_PREFIX
	 * @return formatted localized value, or the default value if could not localize
	 */
	protected Object getLocalizedValue(final String pKey, final String pOptionName, final String pValue) {
		final TextProcessingOptionsService tpoService = getTPOService();
		
		// Language option values, except those in the special set, are shown through the language
		// configuration service instead of the bundle.
		if (tpoService.getLanguageOptionNames().contains(pOptionName) && !tpoService.getSpecialLanguageValues().contains(pValue)) {
			return ServiceFactory.getInstance().getLanguageConfigurationService().getLanguageDisplayName(getLocale(), pValue);
		}
		
		// pKey is the whole key, so "opt.values.x" is looked up as "tpo.opt.values.x"; without an
		// entry the raw value is returned, which is null for a two-part key and then reported as
		// missing.
		final Object result = getMainBundleObject(TPO_PREFIX + pKey);
		
		return result == null ? pValue : result;
	}
	
	/**
	 * Picks up the localized TPO label by either taking it from the local
	 * resource bundle if such a localization is available, or from the
	 * TPO service option otherwise
	 * 
	 * @param pKey full key, with TPO_PREFIX
	 * @return formatted localized label, or the default label if could not localize
	 */
	protected Object getLocalizedLabel(final String pKey, final String pOptionName) {
		// "opt.label" is looked up as "tpo.opt.label"; otherwise the label of the option
		// registered in the TPO service is used.
		final Object result = getMainBundleObject(TPO_PREFIX + pKey);
		
		return result != null ? result : ((TextProcessingOption) getTPOService().getOptionsByName().get(pOptionName)).getLabel();
	}
	
	/**
	 * Picks up the localized TPO description by either taking it from the local
	 * resource bundle if such a localization is available, or from the
	 * TPO service option otherwise
	 * 
	 * @param pOptionName option name, with EA_PREFIX and TPO_PREFIX prepended
	 * @return formatted localized description, or the default description if could not localize
	 */
	protected Object getLocalizedDescription(final String pOptionName) {
		// Only the option name is used: option "opt" looks up "embedded_assistant.tpo.opt", not
		// the full key.
		final Object result = getMainBundleObject(EA_PREFIX + TPO_PREFIX + pOptionName);
		
		return result != null ? result : ((TextProcessingOption) getTPOService().getOptionsByName().get(pOptionName)).getDescription();
	}

	// /////////////////////////////////////////////////////
	// Helpers
	// /////////////////////////////////////////////////////

	/**
	 * A utility method that wraps the `try' part of the calls to
	 * `mainBundle.getObject'
	 * 
	 * @param pKey
	 *            key in the resource bundle
	 * @return localized value if exists, null otherwise
	 */
	protected final Object getMainBundleObject(final String pKey) {
		// A missing key becomes null so callers can chain fallbacks; other exceptions still
		// propagate.
		try {
			return mMainBundle.getObject(pKey);
		} catch (final MissingResourceException e) {
			return null;
		}
	}
}
