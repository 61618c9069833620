package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to get the Sync Task Definition.
 * Tag parameters:
 * <ul>
 *		<li>var - the name of the variable that holds the sync task definition
 * 		<li>taskDefId - the id of the sync task definition to retrieve.
 * 	</ul>
 *
 */
public class GetSyncTaskDefinitionTag 
	extends TagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskDefinitionTag.java#2 $$Change: 768601 $";
	  
	/** variable name **/
	private String mVar;
	
	/** task definition id **/
	private	String mTaskDefId;
	
	/**
	* Sets the name of the variable to export.
	*
	* @param pVar	  The name of the variable export
	*/
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	* Sets the sync task definition id
	* 
	* @param pTaskDefId
	* 		task definition id
	*/
	public void setTaskDefId(String pTaskDefId) {
		mTaskDefId = pTaskDefId;
	}
	
	/**
	* Gets the task definition bean based on the task definition id
	*
	* @throws JspException
	*/
	public int doEndTag() throws JspException {
		SyncTaskDefinition      def = null;
	    SyncService ss = ServiceFactory.getInstance().getSyncService();
	    try{
	    	def = ss.getSyncTaskDefinitionById(mTaskDefId); 
	    } catch (ObjectNotFoundException ex)
		{
		   // A missing definition is logged and rethrown as DeletedObjectException, so the page
		   // shows the deleted-object message rather than a generic error.
		   if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Indexing Task Definition can not be found by Id.", ex);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.sync_task_definition", ex);
		}
	    
	    // A null result leaves the variable unset instead of storing null.
	    if (null != def) {
	    	pageContext.setAttribute(mVar, def);
	    }		

		return EVAL_PAGE;
	}
}
