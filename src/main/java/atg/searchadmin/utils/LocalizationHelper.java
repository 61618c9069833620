/*
 * Supplies date, time, number, percent and port formats, plus a collator, matching the locale of
 * the user of the current HTTP request. Callers obtain the shared instance through getInstance,
 * which looks it up in Nucleus at a fixed path. Each formatting method then resolves a LocaleTools
 * component on the current request at the configured localeToolsPath and reads from its user
 * formatting locale helper. Every call depends on ServletUtil having a current request, and
 * nothing is cached, so each call resolves the component and builds a new format object.
 */
package atg.searchadmin.utils;

import atg.core.exception.ContainerRuntimeException;
import atg.core.i18n.LocaleTools;
import atg.nucleus.GenericService;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.naming.NamingException;

public class LocalizationHelper extends GenericService {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/utils/LocalizationHelper.java#2 $$Change: 768601 $";

	protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/utils/LocalizationHelper";

	// -------------------------------------
	// Variable definitions
	// -------------------------------------
	/**
	 * LocaleTools path
	 */
	private String mLocaleToolsPath;
	// -------------------------------------
	// Property accessors
	// -------------------------------------

	/**
	 * Returns property LocaleToolsPath
	 */
	public String getLocaleToolsPath() {
		return mLocaleToolsPath;
	}

	/**
	 * Sets property LocaleToolsPath
	 * 
	 */
	public void setLocaleToolsPath(String pLocaleToolsPath) {
		mLocaleToolsPath = pLocaleToolsPath;
	}

	public static LocalizationHelper getInstance() {
		try {
			// A lookup failure becomes an unchecked ContainerRuntimeException naming the path; the
			// NamingException itself is not attached.
			return (LocalizationHelper)NucleusComponents.lookup(NUCLEUS_PATH); 
		} catch (NamingException e) {
			// if can't obtain instance, it's a very serious trouble,
			// so throw ContainerRuntimeException
			throw new ContainerRuntimeException("Unable to lookup "+NUCLEUS_PATH);
		}
	}

	/**
	 * Reads the locale straight from the request, unlike the pattern methods, which go through
	 * LocaleTools.
	 */
	public Locale getUserLocale() {
		DynamoHttpServletRequest dhsr = ServletUtil.getCurrentRequest();
		return ServletUtil.getUserLocale(dhsr);
	}

	public String getDatePattern() {
		// Uses the "short" entry of the helper's date pattern map; the cast expects the map to
		// hold String values.
		return (String)getLocaleTools().getUserFormattingLocaleHelper().
			getDatePatterns().get("short");
	}

	public String getTimePattern() {
		return (String)getLocaleTools().getUserFormattingLocaleHelper().
		getTimePatterns().get("short");
	}

	public String getTimeWithSecondsPattern() {
		// The seconds variant takes the "medium" time pattern, while getTimePattern takes "short".
		return (String)getLocaleTools().getUserFormattingLocaleHelper().
		getTimePatterns().get("medium");
	}

	public String getDateTimePattern() {
		// The two patterns are joined by a single space; a date pattern "M/d/yy" and a time
		// pattern "h:mm a" would give "M/d/yy h:mm a".
		return getDatePattern() + " " + getTimePattern();
	}

	public String getDateTimeWithSecondsPattern() {
		return getDatePattern() + " " + getTimeWithSecondsPattern();
	}

	public String getNumberPattern() {
		// The cast relies on the locale's NumberFormat being a DecimalFormat, since only
		// DecimalFormat exposes toPattern.
		return ((DecimalFormat) getNumberFormat()).toPattern();
	}

	public NumberFormat getNumberFormat() {
		return NumberFormat.getNumberInstance(getLocaleTools().
				getUserFormattingLocaleHelper().getLocale());
	}

	public String getPercentPattern() {
		NumberFormat nf = NumberFormat.getPercentInstance(getLocaleTools().getUserFormattingLocaleHelper().getLocale());
		return ((DecimalFormat) nf).toPattern();
	}
	public String getPortPattern() {
		return ((DecimalFormat) getPortFormat()).toPattern();
	}

	public String formatPort(int pPort) {
		// Formats through the same grouping-free integer format as getPortPattern, so the
		// displayed value and the pattern agree.
		return getPortFormat().format(pPort);
	}

	public Collator getCollator() {
		return getLocaleTools().getUserFormattingLocaleHelper().getCollator();
	}

	private NumberFormat getPortFormat() {
		NumberFormat nf = NumberFormat.getIntegerInstance(getLocaleTools().
				getUserFormattingLocaleHelper().getLocale());
		// Grouping is turned off so that port 8080 prints as "8080" rather than "8,080" in locales
		// that group thousands.
		nf.setGroupingUsed(false);
		return nf;
	}

	private LocaleTools getLocaleTools() {
		DynamoHttpServletRequest dhsr = ServletUtil.getCurrentRequest();
		// The component is resolved by name on the current request each time, so the result
		// follows whatever that request scope holds.
		return (LocaleTools)dhsr.resolveName(getLocaleToolsPath());
	}
}
