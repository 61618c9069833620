package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.LocalizationHelper;

import javax.servlet.jsp.tagext.TagSupport;

// $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetLocalizedLanguageTag.java#2 $
//$Change: 768601 $

/**
 *         <br><br>
 *         Get the language localized to the user locale
 * 
 */
public class GetLocalizedLanguageTag extends TagSupport {	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetLocalizedLanguageTag.java#2 $$Change: 768601 $";
   
    private String mVar;
    private String mLanguage;
       
    /**
     * Specifies the name of the page context variable in which the resulting  property must be saved.
     * 
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }
    
    
    /**
     * Specifies the property for which we need to fetch the localized string.
     * 
     */
    public void setLanguage(String pLanguage) {
        mLanguage = pLanguage;
    }
       
    /**
     * Puts the localized language into the page context and returns EVAL_PAGE
     * @return EVAL_PAGE
     */
    public int doEndTag() {
    	// The display name of mLanguage is resolved in the current user's locale. A null result
    	// passed to setAttribute removes any page-scope attribute of that name, as PageContext
    	// defines.
    	String localizedLanguage;    	    	
    	LanguageConfigurationService languageService = ServiceFactory.getInstance().getLanguageConfigurationService();
    	localizedLanguage = languageService.getLanguageDisplayName(LocalizationHelper.getInstance().getUserLocale(), mLanguage);
    	pageContext.setAttribute (mVar, localizedLanguage);    	
    	return EVAL_PAGE;
    }   
    
}
