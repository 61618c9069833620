package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Puts the search environments of a project, or all environments without a
 * valid parent project, into the page context.
 * @version $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentsTag.java#2 $$Change: 768601 $
 */
public class GetSearchEnvironmentsTag extends TagSupport {
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentsTag.java#2 $$Change: 768601 $";
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//

    /**
     * The ID of the project whose environments are retrieved
     */
    private String mProjectId;
    
    /**
     * Both flags default to false and only take effect when a project id is given; they are passed
     * on to getProjectEnvironments.
     */
    private boolean mDeploymentOnly;
    
    private boolean mStartedOnly;
    
    /**
     * The name of the var to which we assign the result
     */
    private String mVar;
    
    /**
     * Setter for the projectId
     * @param pProjectId the projectId to set
     */
    public void setProjectId(String pProjectId) {
        mProjectId = pProjectId;
    }

    /**
     * Setter for the mVar
     * @param pVar the mVar to set
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }
    
    /**
     * Setter for the deploymentOnly
     * @param pDeploymentOnly the deploymentOnly to set
     */
    public void setDeploymentOnly(boolean pDeploymentOnly) {
        mDeploymentOnly = pDeploymentOnly;
    }
    
    /**
     * Setter for the startedOnly
     * @param pStartedOnly the startedOnly to set
     */    
    public void setStartedOnly(boolean pStartedOnly) {
        mStartedOnly = pStartedOnly;
    }
    
    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        SearchProjectService sps = ServiceFactory.getInstance().getSearchProjectService();
        
        Collection<SearchEnvironment> searchEnvironmentsCollection = null;
        // With a null or blank project id, the tag lists every non-removed environment that lacks
        // a valid parent project.
        if(mProjectId != null && !StringUtils.isBlank(mProjectId)) {
            searchEnvironmentsCollection = (Collection<SearchEnvironment>)sps.getProjectEnvironments(mProjectId, mDeploymentOnly, mStartedOnly);
        }
        else {
            try {
                Collection<SearchEnvironment> allSearchEnvironmentsCollection = sps.getRoutingSystemService().getSearchEnvironments();
                // A HashSet drops environments that are equal by equals(), and the published list
                // has no defined order.
                searchEnvironmentsCollection = new HashSet<SearchEnvironment>(allSearchEnvironmentsCollection.size());
                for (SearchEnvironment next : allSearchEnvironmentsCollection) {
                    if (!next.isRemoved()) {
                        // get the parent project then the parent SearchProject
                        String parentProj = next.getParentProject();
                        if (parentProj != null && parentProj.length() > 0) {
                            try {
                                // A null result and an ObjectNotFoundException are handled alike.
                                // Either way the environment is treated as having no parent.
                                if (null == sps.getSearchProjectById(parentProj)) {
                                    // parent is invalid
                                    parentProj = null;
                                }
                            }
                            catch (ObjectNotFoundException ee) {
                                // parent is invalid - we got an ObjectNotFoundException
                                parentProj = null;
                            }
                        }
                        // keep only environments without a valid parent project
                        if(parentProj == null || parentProj.length() == 0) {
                            searchEnvironmentsCollection.add(next);
                        }
                    }
                }
            } catch (RoutingRepositoryException e) {
                // The failure is only logged at debug level and swallowed. Anything collected
                // before it is still published; if nothing was collected, the variable is removed.
                TagManager.getInstance().vlogDebug(
                    e,
                    "There is a problem during retrieving all search environments. Probably this is a DB problem.",
                    new Object[] { e });
            }
        }
        List<SearchEnvironment> searchEnvironments = null;
        // Both a null and an empty collection remove the variable instead of publishing an empty
        // list.
        if (searchEnvironmentsCollection != null && !searchEnvironmentsCollection.isEmpty()) {
            // The result is copied into a list, so the page gets a List rather than the service's
            // collection type.
            searchEnvironments = new ArrayList<SearchEnvironment>(searchEnvironmentsCollection);    
            pageContext.setAttribute(mVar, searchEnvironments);  
        } else {
            pageContext.removeAttribute(mVar);
        }
        
        return EVAL_PAGE;
    }
}
