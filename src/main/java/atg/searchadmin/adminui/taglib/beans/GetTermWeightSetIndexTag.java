package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to get the index of a TermWeightSetBean object in the 
 * customizations list.
 * 
 */
public class GetTermWeightSetIndexTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTermWeightSetIndexTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    /**
     * The term weight set bean.
     */
    private TermWeightSet mTermWeightSet;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the term weight set object.
     * 
     * @param pTermWeightSet - The term weight set object
     */
    public void setTermWeightSet(TermWeightSet pTermWeightSet) {
        mTermWeightSet = pTermWeightSet;
    }

    /**
     * Set the variable name to store the term weight set index.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Do the actual process of finding the index of the term weight set and
     * set it to the specified attribute.
     * 
     * @return The constant EVAL_PAGE
     */
    public int doEndTag() {
        // The index is looked up by the weight set's name, not by the bean instance, so two beans
        // with the same name resolve to the same position. mTermWeightSet must be set before the
        // tag ends, because getName() is called on it without a check.
        TermWeightsService termWeightsService = CustomizationsServiceFactory.getInstance().
                                                getTermWeightsService();
        Integer index = CustomizationItemHelper.getTermWeightSetIndex(termWeightsService,
                                                                      mTermWeightSet.getName());
        
        // The helper's Integer is stored as returned, under the name given by the var attribute,
        // in page scope.
        pageContext.setAttribute(mVar, index);
        return EVAL_PAGE;
    }
}
