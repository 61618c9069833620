package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Puts a search environment found by its ID into the page context.
 * @version $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentTag.java#2 $$Change: 768601 $
 */
public class GetSearchEnvironmentTag extends TagSupport {
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentTag.java#2 $$Change: 768601 $";
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
    
    /**
     * The name of the variable in the scope of this tag holding SearchEnvironment. 
     */
    private String mVar;
    
    /**
     * The ID of the search environment. <code>null</code>, empty or blank (whitespace only) will be ignored. 
     * Otherwise the search environment will be added to the page context using
     * the name supplied as the <code>var</code> attribute.
     */
    private String mEnvironmentId;
    
    /**
     * Satter for the var
     * @param pVar the var to set
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Setter for the environmentId
     * @param pEnvironmentId the environmentId to set
     */
    public void setEnvironmentId(String pEnvironmentId) {
        mEnvironmentId = pEnvironmentId;
    }
    
    /**
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {
        // A null, empty or whitespace-only id is skipped, and any existing value of the variable
        // is left as it was.
        if (!isAttributeValid(mEnvironmentId)) {
            return EVAL_PAGE;
        }
        
        RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
        try {
            SearchEnvironment searchEnvironment = rss.getSearchEnvironment(mEnvironmentId);
            // The lookup result is stored as returned, with no null check.
            pageContext.setAttribute(mVar, searchEnvironment);
        } catch (RoutingRepositoryException e) {
            // Unlike the status tag, the error is logged without checking the logging level. It is
            // wrapped in a plain JspException rather than a DeletedObjectException.
            TagManager.getInstance().logError(e);
            throw new JspException(e);
        }
        
        return EVAL_PAGE;
    }

    /**
     * Indicates whether the attribute is valid.
     * An attribute is valid if it is not <code>null</code>, not empty and not blank (whitespace only).
     * @param pAttr the attribute we want to validate 
     * @return <code>true</code> if it is valid
     */
    protected boolean isAttributeValid(String pAttr) {
        // For example, null, "" and "   " are all invalid, while " a " is valid.
        return pAttr != null && !"".equals(pAttr) && pAttr.trim().length() > 0;
    }
}
