package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a Collection of TextProcessingOptionsSet beans which contain the
 * active SearchProject's id.
 *
 */
public class GetSAOSetsByActiveProjectTag extends TagSupport {

    /** Holds class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSAOSetsByActiveProjectTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** SearchAnalysisOptionsService nucleus path */
    public static final String SAO_SERVICE_NUCLEUS_PATH =
        "/atg/searchadmin/repository/service/SearchAnalysisOptionsService"; //$NON-NLS-1$

    /** The variable name to export. */
    private String mVar;

    /**
     * <code>mVar</code> property accessor.
     * 
     * @param pVar - variable name.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     * @exception JspException if a JSP exception has occurred.
     */
    public int doEndTag() throws JspException {
        // The variable is always set. The list is empty when there is no active project bean or no
        // active project id.
        Collection<TextProcessingOptionsSet> saoSetsWithDef =
            new ArrayList<TextProcessingOptionsSet>();
        
        ActiveSearchProject activeSearchProject = TagManager.getActiveSearchProjectBean(pageContext);
        if (activeSearchProject != null) {
            String activeProjectId = activeSearchProject.getActiveProjectId();
            if (activeProjectId != null) {
                TextProcessingOptionsSet saoDefault = activeSearchProject.getActiveProjectDefaultSAOSet();
                // The project's default set always comes first and is kept out of the sorting. It
                // is added before the lookup, so it is present even when the lookup fails.
                saoSetsWithDef.add(saoDefault);
                
                SearchAnalysisOptionsService saoService = 
                    (SearchAnalysisOptionsService)TagManager.resolveName(
                        pageContext, SAO_SERVICE_NUCLEUS_PATH);
                Collection saoSets;
                try {
                    saoSets = saoService.findSAOSetsByProject(activeProjectId);
                    List sortedSaoSets = CustomizationItemHelper.sortSaoSets(saoSets);
                    // Only the project's own sets are sorted and appended after the default.
                    saoSetsWithDef.addAll(sortedSaoSets);
                } catch (ItemNotFoundException e) {
                    // ignore
                }
            }
        }
        pageContext.setAttribute(mVar, saoSetsWithDef);
        return EVAL_PAGE;
    }
}
