package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gets the history info of a single sync task by task Id, falling back to the
 * first sync task of the project when the task Id is missing or not found.
 */
public class GetSyncTaskHistoryInfoByIdTag 
	extends TagSupport {
	public static final String CLASS_VERSION = 
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskHistoryInfoByIdTag.java#2 $$Change: 768601 $";
	  
	/** Variable name **/
	private String mVar;
	
	/** Task id **/
	private String mTaskId;
	
	/** The project id */
	private String mProjectId;
	
	/**
	 * Sets the name of the variable to EXPORT. 
	 * 
	 * @param pVar - the name of the variable
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Sets the taskId
	 * 
	 * @param pTaskId
	 * 			task id
	 */
	public void setTaskId(String pTaskId) {
		mTaskId = pTaskId;
	}
	
	/**
	 * Sets the projectId
	 * 
	 * @param pProjectId
	 * 			project id
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}
	
	/**
	 * Exports the history info of the found sync task.
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 */	
	public int doEndTag() throws JspException{
		HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
	    SyncService syncServices = ServiceFactory.getInstance().getSyncService();
		try {
			SyncTask syncTask = null;

			// A null or empty task id skips the direct lookup and goes straight to the project
			// fallback.
			if (mTaskId != null && !"".equals(mTaskId)) {
				try {
					// A not-found exception is swallowed on purpose, so an unknown id falls back
					// to the project's first task instead of failing.
					syncTask = syncServices.getSyncTaskById(mTaskId);
				} catch (ObjectNotFoundException ex) {
				}
			}

			if (syncTask == null) {
				// Fallback: the first element of the list from
				// GetIndexAuditDataTag.getSyncTasksList for the project.
				List<SyncTask> syncTasks = GetIndexAuditDataTag.getSyncTasksList(mProjectId, false);
				if (syncTasks.size() > 0) {
					// take the first sync task in the list
					syncTask = syncTasks.get(0);
				}
			}

			// Neither the id nor the project yielded a task, so the tag returns without exporting
			// anything.
			if (syncTask == null) {
				return EVAL_PAGE;
			}

			SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(syncTask,
					historyService, pageContext);
			pageContext.setAttribute(mVar, historyInfo);
		} catch (ObjectNotFoundException ex)
		{
			// The direct lookup's exception is caught above, so only calls outside that inner try
			// reach this handler.
			if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Sync Task can not be found by Id.", ex);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task", ex);
		}
		
		return EVAL_PAGE;
	}
}
