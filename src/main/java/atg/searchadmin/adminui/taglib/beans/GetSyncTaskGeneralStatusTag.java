package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to get the general status of a Sync Task.
 * Tag parameters:
 * <ul>
 *		<li>var - the name of the variable that holds the general status
 * 		<li>syncTaskId - the id of the sync task.
 * 	</ul>
 *
 */
public class GetSyncTaskGeneralStatusTag extends TagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskGeneralStatusTag.java#2 $$Change: 768601 $";
	  
	/** Variable name **/
	private String mVar;
	
	/** Sync task id **/
	private	String mSyncTaskId;
	
	/**
	* Sets the name of the variable to export.
	*
	* @param pVar	  The name of the variable export
	*/
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	* Sets the sync task id
	* 
	* @param pSyncTaskId
	* 		sync task id
	*/
	public void setSyncTaskId(String pSyncTaskId) {
		mSyncTaskId = pSyncTaskId;
	}
	
	/**
	* Gets the general status string for sync task based on sync task id.
	* 
	* @return returns EVAL_PAGE
	* 
	* @throws JspException
	*/	
	public int doEndTag() throws JspException {
		SyncService syncServices;
		SyncTask syncTask;
		String generalSyncStatus;
	    syncServices = ServiceFactory.getInstance().getSyncService();
	   
	    try{
		    syncTask = syncServices.getSyncTaskById(mSyncTaskId);
		    // The status string is derived by SyncTaskStatusHelper from the loaded task, not read
		    // from a field.
		    generalSyncStatus = SyncTaskStatusHelper.getSyncTaskGeneralStatusOnPage(syncTask);
		    
			// The attribute is set inside the try, so a failed lookup never exports a value. It
			// throws DeletedObjectException instead.
			pageContext.setAttribute(mVar, generalSyncStatus);
	    } catch (ObjectNotFoundException ex){
		   if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Sync Task can not be found by Id.", ex);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task", ex);
		}

		return EVAL_PAGE;
	}
}
