package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.sort.SyncTaskHistoryComparator;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gets the sync task with help of the passed target environment. It has the attribute :
 * <ul>
 * 	<li>environment - the target environment </li>
 * 	<li>var - the name of the export variable that holds the sync task </li>
 * </ul>
 * 
 */
public class GetSyncTaskByEnvironmentTag
		extends TagSupport {

	/** "Class version string" **/
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncTaskByEnvironmentTag.java#2 $$Change: 768601 $";
	
	/** The variable name **/
	private String mVar;
	
	/** The target environment */
	private SearchEnvironment mEnvironment;
	
	/**
	 * Sets the name of the variable to Export. 
	 * 
	 * @param pVar
	 * 			the name of the variable
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Sets Environment
	 * 
	 * @param pEnvironment
	 * 			environment
	 */
	public void setEnvironment(SearchEnvironment pEnvironment) {
		mEnvironment = pEnvironment;
	}
	
	/**
	 * Exports the most recently started active sync task that is deployed to the environment.
	 * 
	 * @throws JspException
	 */
	public int doEndTag() throws JspException{
		try{
			SearchProjectService searchProjectService = ServiceFactory.
															getInstance().getSearchProjectService();
			HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
			SyncService syncService = ServiceFactory.getInstance().getSyncService();

			
			// An environment with no parent project is reported as a deleted search environment
			// before any service lookup, so the project lookup below always gets a non-null id.
			if (mEnvironment == null || mEnvironment.getParentProject() == null) {
				throw new DeletedObjectException("error_message.object.not.found.by.id", 
												 "confirm_object.search_environment", new Exception());
			}
			
			SearchProject searchProject = searchProjectService.
											  getSearchProjectById(mEnvironment.getParentProject());
											  
			Collection<SyncTask> synchronizationTasks = syncService.getSyncTaskHistory(searchProject);
			
			List<SynchronizationTaskHistoryHelper> syncTaskHistoryInfoList = 
													new ArrayList<SynchronizationTaskHistoryHelper>();
			
			for (SyncTask syncTask : synchronizationTasks) {						
				SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper
																		(syncTask, historyService, pageContext);
				syncTaskHistoryInfoList.add(historyInfo);
			}

			// On an empty history nothing is sorted or exported, and the variable is left as it
			// was in the page.
			if(syncTaskHistoryInfoList.size() > 0){
				ComparatorFactory comparatorFactory = TagManager.getComparatorFactory(pageContext);
				SyncTaskHistoryComparator c = comparatorFactory.getSyncTaskHistoryComparator();		
				
				// Newest start time first, so the first match in the loop below is the most
				// recently started task.
				c.setSortField("task_start");
				c.setSortMode("desc");

				Collections.sort(syncTaskHistoryInfoList, c);
				for (Iterator syncTaskIterator = syncTaskHistoryInfoList.iterator(); syncTaskIterator.hasNext();) {
					SynchronizationTaskHistoryHelper t = (SynchronizationTaskHistoryHelper)syncTaskIterator.next();
					// The break keeps only the newest active task deployed to this environment. If
					// no task matches, the variable is never set.
					if(t.isCurrentActive() && t.getCurrentDeployedTo().contains(mEnvironment)) {
						pageContext.setAttribute(mVar, t);
						break;
					}
				}
			} 

		} catch (ObjectNotFoundException ex) {
			if(TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Project can not be found by Id.", ex);
			}
			// Only the project lookup and the history fetch are inside this try. A project that
			// cannot be found is shown to the user as a deleted project.
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", ex);
		}

		return EVAL_PAGE;
	}	
	
	@Override
	public String toString() {
		return super.toString();
	}
}
