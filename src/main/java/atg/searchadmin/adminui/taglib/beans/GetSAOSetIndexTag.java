package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a index of passed SAO Set in its
 * SearchProject.
 */
public class GetSAOSetIndexTag extends TagSupport {
    /**
     * Holds class version string.
     */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSAOSetIndexTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$
    /**
     * The variable name to export.
     */
    private String mVar;
    /**
     * A SAO Set of Search Project 
     * for which index will be get.
     */
    private TextProcessingOptionsSet mSaoSet;

    /**
     * <code>mVar</code> property accessor.
     * 
     * @param pVar - variable name.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * <code>mSaoSet</code> property accessor.
     * 
     * @param pSaoSet - SAO Set.
     */
    public void setSaoSet(TextProcessingOptionsSet pSaoSet) {
        mSaoSet = pSaoSet;
    }

    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     * @see javax.servlet.jsp.tagext.Tag.
     */
    public int doEndTag() {
        SearchAnalysisOptionsService saoService = 
            CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();

        try {
            // Both the project id and the set id come from mSaoSet, so the set must be assigned
            // before the tag ends. The index is relative to that project.
            Integer index = CustomizationItemHelper.getSaoSetIndex(saoService, mSaoSet.getProjectId(), mSaoSet.getId());
            pageContext.setAttribute(mVar, index);
        } catch (ItemNotFoundException e) {
            // the variable is left unset
        }

        return EVAL_PAGE;
    }
}
