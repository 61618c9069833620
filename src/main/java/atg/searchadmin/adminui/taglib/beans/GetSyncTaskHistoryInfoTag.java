package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.sort.SyncTaskHistoryComparator;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gets the sync task history for the passed project. It has three attributes :
 * <ul>
 * 	<li>projectId - current active project	</li>
 * 	<li>indexAuditMode - whether odd sync tasks are skipped	</li>
 * 	<li>var - the name of the export variable that lists sync task history	</li>
 * </ul>
 * 
 */
public class GetSyncTaskHistoryInfoTag 
	extends TagSupport {

	/** "Class version string" **/
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskHistoryInfoTag.java#2 $$Change: 768601 $";
	
	/** The variable name **/
	private String mVar;
	
	/** The project id */
	private String mProjectId;
	
	/** Skips odd sync task */
	private boolean mIndexAuditMode;
	
	/**
	 * Sets the name of the variable to EXPORT. 
	 * 
	 * @param pVar - the name of the variable
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Sets the current project id.
	 * 
	 * @param pProjectId
	 * 			projectId
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}
	
	/**
	 * Remove odd sync tasks from history list
	 * 
	 * @param pIndexAuditMode
	 */
	public void setIndexAuditMode(boolean pIndexAuditMode) {
		mIndexAuditMode = pIndexAuditMode;
	}
	
	/**
	 * Exports the sync task history of the project.
	 * 
	 * @throws JspException
	 */
	public int doEndTag() throws JspException{
		 
		try{
			SearchProjectService searchProjectService = ServiceFactory.
															getInstance().getSearchProjectService();
			HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
			SyncService syncService = ServiceFactory.getInstance().getSyncService();

			SearchProject searchProject = searchProjectService.getSearchProjectById(mProjectId);
			Collection<SyncTask> synchronizationTasks = syncService.getSyncTaskHistory(searchProject);

			List<SynchronizationTaskHistoryHelper> syncTaskHistoryInfoList = new ArrayList<SynchronizationTaskHistoryHelper>();
			for (SyncTask syncTask: synchronizationTasks) {
				// Deferred tasks are hidden unless the sync service is configured to show them.
				if(!syncService.isShowDeferredTasks()) {
					if (((Object) SyncTaskStatus.getDeferred()).equals (syncTask.getStatus())) {
						continue;
					}
				}
				// In index audit mode, tasks that GetIndexAuditDataTag.isOddSyncTask flags are
				// left out of the history.
				if (mIndexAuditMode) {
					// In index audit mode skip odd sync tasks
					if (GetIndexAuditDataTag.isOddSyncTask(syncTask, true)) {
						continue;
					}
				}
				SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(syncTask,
								historyService, pageContext);
				syncTaskHistoryInfoList.add(historyInfo);
			}
			// Sorting happens only in audit mode, and otherwise the service's order is kept. The
			// size check keeps remove(0) from throwing on an empty list.
			if(mIndexAuditMode && syncTaskHistoryInfoList.size() > 0){
				ComparatorFactory comparatorFactory = TagManager.getComparatorFactory(pageContext);
				SyncTaskHistoryComparator c = comparatorFactory.getSyncTaskHistoryComparator();		
				
				// Latest end time first, so index 0 is the most recently finished task. With tasks
				// ending at 10, 20 and 30, the one ending at 30 is dropped and 20, 10 are
				// exported.
				c.setSortField("task_end");
				c.setSortMode("desc");

				Collections.sort(syncTaskHistoryInfoList, c);
				// Remove the most recently finished task from the list
				syncTaskHistoryInfoList.remove(0);
			} 
			// Always exported, possibly as an empty list.
			pageContext.setAttribute(mVar, syncTaskHistoryInfoList);

		} catch (ObjectNotFoundException ex) {
			if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Project can not be found by Id.", ex);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", ex);
		}

		return EVAL_PAGE;
	}	
}
