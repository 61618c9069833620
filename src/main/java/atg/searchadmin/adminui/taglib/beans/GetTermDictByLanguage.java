package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** Tag which exports applied term dictionaries available for a given language */
public class GetTermDictByLanguage 
	extends TagSupport {

	/** Class version string **/
	public static String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTermDictByLanguage.java#2 $$Change: 768601 $";

	/** Variable name **/
	private String mVar;

	/** Language **/
	private String mLanguage;
	
	/**
	 * Gets the name of the variable to export. 
	 * 
	 * @return The name of the variable
	 */
	public String getVar() {
		return mVar;
	}

	/**
	 * Sets the name of the variable to export. 
	 * 
	 * @param pVar 
	 * 			The name of the variable
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Retrieves the current language
	 * 
	 * @return Language
	 */
	public String getLanguage() {
		return mLanguage;
	}
	
	/**
	 * Sets the language.
	 * 
	 * @param pLanguage
	 * 			The language
	 */
	public void setLanguage(String pLanguage) {
		mLanguage = pLanguage;
	}

	/**
	 * Looks for the dictionaries which apply to the current language and export 
	 * the list of dictionaries to the variable.
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		TermDictionaryService termDictionaryService = 
										CustomizationsServiceFactory.getInstance().getTermDictionaryService();
		Collection dictionaries = termDictionaryService.getAllTermDictionaries();
		List<TermDictionary> appliedDicts = new ArrayList<TermDictionary>();
		// mLanguage must not be null. Lowercasing both sides makes the match case-insensitive, so
		// "EN" matches a dictionary whose language is "en".
		String language = mLanguage.toLowerCase();

		Iterator iterator = dictionaries.iterator();
		while (iterator.hasNext()) {
			TermDictionary dict = (TermDictionary)iterator.next();
			// Every dictionary must have a non-null language, or toLowerCase() throws.
			if (language.equals(dict.getLanguage().toLowerCase())) {
				appliedDicts.add(dict);
			}
		}
		
		// Always exported, as an empty list when no dictionary matches the language.
		pageContext.setAttribute(mVar, appliedDicts);
		return EVAL_PAGE;
	}
}
