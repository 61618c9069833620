package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to get the index of a TermDictionaryBean object in the 
 * customizations list.
 * 
 */
public class GetTermDictIndexTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTermDictIndexTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    /**
     * The term dictionary bean.
     */
    private TermDictionary mTermDictionary;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the term dictionary object.
     * 
     * @param pTermDictionary - The term dictionary object
     */
    public void setTermDictionary(TermDictionary pTermDictionary) {
        mTermDictionary = pTermDictionary;
    }

    /**
     * Set the variable name to store the term dictionary index.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Do the actual process of finding the index of the term dictionary and
     * set it to the specified attribute.
     * 
     * @return The constant EVAL_PAGE
     */
    public int doEndTag() {
        TermDictionaryService termDictionaryService = CustomizationsServiceFactory.getInstance().
                                                      getTermDictionaryService();
        Integer index = CustomizationItemHelper.getTermDictionaryIndex(termDictionaryService,
                                                                       mTermDictionary.getName());
        
        // The helper's Integer is stored as returned, under the name given by the var attribute,
        // in page scope.
        pageContext.setAttribute(mVar, index);
        return EVAL_PAGE;
    }
}
