package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.FinderException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a current project status depending on project properties.
 * Status can be Not Configured, No Content, Queued or Successful.
 */
public class GetProjectStatusTag
        extends TagSupport {

    /** Class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetProjectStatusTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    private static final long serialVersionUID = -4955596865945481072L;

    /** Project id parameter. */
    private String mProjectId;

    /** Variable to populate with the result. */
    private String mVar;

    /**
     * <code>mProjectId</code> property accessor.
     *
     * @param pProjectId string containing project id.
     */
    public void setProjectId(String pProjectId) {
        mProjectId = pProjectId;
    }

    /**
     * <code>mVar</code> property accessor.
     *
     * @param pVar string containing the variable name in which result will be stored.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * This method is called by the JSP container when the closing tag is encountered.
     *
     * @return <code>EVAL_PAGE</code>
     *
     * @see javax.servlet.jsp.tagext.Tag
     */
    public int doEndTag() {
        // The status is stored as a numeric string from "1" to "4", never as an Integer. Pages
        // must compare it against string values.
        SearchProjectService projectService = ServiceFactory.getInstance().getSearchProjectService();
        if (mProjectId == null || mProjectId.trim().equals("")) { //$NON-NLS-1$
            // Status Not Configured (1)
            pageContext.setAttribute(mVar, "1"); //$NON-NLS-1$
        }
        else {
            SearchProject project;
            try {
                // A missing project becomes a DeletedObjectException carrying message keys, so the
                // page can report that the object no longer exists instead of failing.
                project = projectService.getSearchProjectById(mProjectId);
            }
            catch (ObjectNotFoundException e) {
                if (TagManager.getInstance().isLoggingError()) {
                    TagManager.getInstance().logError("Project can not be found by Id.", e); //$NON-NLS-1$
                }
                if (TagManager.getInstance().isLoggingDebug()) {
                    TagManager.getInstance().logDebug(e);
                }

                throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            boolean hasAnyContentSet = project.isNoContent();
            // No Content (2) unless some partition of the index has content sources
            SearchIndex idx = project.getIndex();
            // The partition scan runs only when the project flag is false and the project has an
            // index. It stops at the first partition with a content source, so later partitions
            // are not queried.
            if (!hasAnyContentSet && idx != null) {
                Iterator<LogicalPartition> it = idx.getLogicalPartitions().iterator();

                while (it.hasNext()) {
                    LogicalPartition lp = it.next();
                    try {
                        // A partition with no content sources does not settle the status. The scan
                        // goes on to the next partition.
                        Collection scs = projectService.getContentSourcesByPartition(lp);
                        if (!scs.isEmpty()) {
                            hasAnyContentSet = true;
                            break;
                        }
                    }
                    catch (FinderException e) {
                        if (TagManager.getInstance().isLoggingError()) {
                            TagManager.getInstance().logError("Content Sources can not be found by Partition.", e); //$NON-NLS-1$
                        }
                        if (TagManager.getInstance().isLoggingDebug()) {
                            TagManager.getInstance().logDebug(e);
                        }
                        // A lookup failure on any partition aborts the whole tag, and no status is
                        // stored.
                        throw new CriticalUIException(e);
                    }
                    
                }
            }
            if (hasAnyContentSet) {

                // Queued (3) or Successful (4)
                try {
                    SyncService syncService = ServiceFactory.getInstance().getSyncService();
                    // Sync history is looked up for a freshly fetched project. If that fetch
                    // fails, the error is treated as critical, not as a deleted object.
                    SearchProject searchProject = projectService.getSearchProjectById(mProjectId);
                    Collection completed = syncService.getSyncTaskHistory(searchProject);
                    // An empty sync task history means the project has content but has never
                    // completed a sync, so it counts as Queued.
                    if (completed.isEmpty()) {
                        // Queued (3)
                        pageContext.setAttribute(mVar, "3"); //$NON-NLS-1$
                    }
                    else {
                        // Successful (4)
                        pageContext.setAttribute(mVar, "4"); //$NON-NLS-1$
                    }
                }
                catch (ObjectNotFoundException ex) {
                    if (TagManager.getInstance().isLoggingError()) {
                        TagManager.getInstance().logError("Project can not be found by Id.", ex); //$NON-NLS-1$
                    }
                    throw new CriticalUIException(ex);
                }
            }
            else {
                // Reached when neither the flag nor any partition showed content, including a
                // project with no index.
                pageContext.setAttribute(mVar, "2"); //$NON-NLS-1$
            }
        }
        return EVAL_PAGE;
    }
}
