package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.inspect.Overview;
import atg.searchadmin.adminui.util.SearchEnvironmentHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.audit.ContentSetCommandHistoryItemBean;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *         
 *         <p>"get-indexing-overview" tag uses IndexReviewService to retrieve index status overview for the specified syncTaskId and partitionId
 *          and puts the result into specified page context variable.
 * 
 */
public class GetIndexingOverviewTag extends TagSupport {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexingOverviewTag.java#2 $$Change: 768601 $";

    private String mVar;
    private String mVarHistory;
    private String mProjectId;
    private String mPartitionId;
    private String mSyncTaskId;
    
  
    /**
     * @param pProjectId the mProjectId to set
     */
    public void setProjectId(String pProjectId) {
        mProjectId = pProjectId;
    }
    
    /**
     * @param pPartitionId the mPartitionId to set
     */
    public void setPartitionId(String pPartitionId) {
        mPartitionId = pPartitionId;
    }
    
    /**
     * @param pSyncTaskId the mSyncTaskId to set
     */
    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }
    
    /**
     * Specifies name of page context variable in which the Content Set indexing overview info 
     * must be saved
     * 
     * @param pVar the name of the variable for keeping result.
     */

    public void setVar(String pVar) {
        mVar = pVar;
    }

    
    /**
     * Specifies name of page context variable in which the Content Set indexing history 
     * must be saved
     * 
     * @param pVarHistory the name of the variable for keeping result.
     */

    public void setVarHistory(String pVarHistory) {
        mVarHistory = pVarHistory;
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    @Override
    public int doEndTag() throws JspException {
        // Stores the index overview for mSyncTaskId and mPartitionId under mVar and, when
        // mVarHistory is set, the parsed command history under that name. mVar is always set, even
        // when the lookup fails.
        SyncService ss = ServiceFactory.getInstance().getSyncService();
        IndexReviewService irs = ServiceFactory.getInstance().getIndexReviewService();
        
        Overview.Response indexOverview = null;
        List<ContentSetCommandHistoryItemBean> historyItems = Collections.emptyList();
        // Any failure here, including a missing sync task, leaves indexOverview null instead of
        // aborting the page.
        try {
            SyncTask syncTask = ss.getSyncTaskById(mSyncTaskId);
            SearchEnvironment searchEnvironment = SearchEnvironmentHelper.getSearchEnvironment(syncTask);
	        indexOverview = irs.getIndexOverview(syncTask, searchEnvironment, mPartitionId);
        } catch (Exception ex) {
            //Ignored. A missing overview is reported as an error message below.
        }
        // A null overview is replaced by an empty Response so the page always gets an object to
        // render, and an error message is queued for display.
        if(indexOverview == null) {
            indexOverview = new Overview.Response();
            Messages messages = TagManager.getMessages( pageContext );
            messages.addErrorMessage("project_index_summary.message.content_set_overview", new Object[] {});
        }
        pageContext.setAttribute(mVar, indexOverview);
        
        //Process history output variable
        if(mVarHistory != null) {
            // History is parsed from whatever overview was stored, including the empty
            // placeholder.
            historyItems = irs.parseContentSetCommandHistory(indexOverview);
            pageContext.setAttribute(mVarHistory, historyItems);
        }
        
        return EVAL_PAGE;
    }
    
}
