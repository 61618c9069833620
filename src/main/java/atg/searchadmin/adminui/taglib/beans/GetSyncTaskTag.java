package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to get the Sync Task.
 * Tag parameters:
 * <ul>
 *		<li>var - the name of the variable that holds the sync task
 * 		<li>taskId - the id of the sync task to retrieve.
 * 	</ul>
 *
 */
public class GetSyncTaskTag extends TagSupport {
	/** Class version string	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskTag.java#2 $$Change: 768601 $";
	
	/** task id */
	private String	mTaskId;
	
	/** variable name */
	private String mVar;
	
	/**
	* Sets the name of the variable to export.
	*
	* @param pVar the name of the variable export
	*/
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	* Sets the id of the SyncTask
	* 
	* @param pTaskId
	* 		SyncTask id
	*/
	public void setTaskId(String pTaskId) {
		mTaskId = pTaskId;
	}
	
	/**
	 * Based on the task id retrieves the task information from the service
	 */
	public int doEndTag() throws JspException {
	    SyncTask st = null;
	    SyncService ss = ServiceFactory.getInstance().getSyncService();
	    try{
	    	st = ss.getSyncTaskById(mTaskId);
		} catch (ObjectNotFoundException ex)
		{
		   // A missing task is logged and rethrown as DeletedObjectException, so the page shows
		   // the deleted-object message.
		   if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Indexing Task can not be found by Id.", ex);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task", ex);
		}
	    
	    
	    // A null task leaves the variable unset instead of storing null.
	    if (null != st) {
	      pageContext.setAttribute(mVar, st);
	    }		

		return EVAL_PAGE;
	}
}
