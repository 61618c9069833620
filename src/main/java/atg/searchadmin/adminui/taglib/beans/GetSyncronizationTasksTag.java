package atg.searchadmin.adminui.taglib.beans;

import atg.nucleus.PropertyValueParseException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.SynchronizationAutomatic;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.LocalizationHelper;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.SchedulePropertyValueParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gets the Synchronization(Indexing) Tasks for passed project Id.
 * It has two attributes : 
 * <ul>
 * 	 <li> projectId - the project id
 * 	 <li> var - the name of the exported variable that holds 
 * 				the synchronization(indexing) tasks with schedule.
 * </ul>
 */
public class GetSyncronizationTasksTag extends TagSupport {

	/** Class version string	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncronizationTasksTag.java#2 $$Change: 768601 $";

	/** The variable name **/
	private String mVar;

	/** The project id */
	private String mProjectId;

	/**
	 * Sets the name of the variable to EXPORT. 
	 * 
	 * @param pVar 
	 * 		the name of the variable
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}
	
	/**
	 * @param pProjectId
	 * 		the projectId
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}

	/**
	 * Exports the synchronization tasks of the project with their schedules.
	 * 
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		SearchProject searchProject = null;
		try {
			searchProject = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(mProjectId);
		} catch (ObjectNotFoundException e) {
			// Unlike the other tags, a missing project here becomes a plain JspException, not a
			// DeletedObjectException.
			throw new JspException(e);
		}
		
		List<SynchronizationAutomatic> synchronizationTasks = new ArrayList<SynchronizationAutomatic>();		
		SchedulePropertyValueParser parser = SchedulePropertyValueParser.getInstance();
		
		Iterator taskDefIter = searchProject.getSyncTaskDefinitions().iterator();
		while(taskDefIter.hasNext()){
			SyncTaskDefinition currentSyncTaskDef = (SyncTaskDefinition)taskDefIter.next(); 

			// Add/remove partition definitions are never listed. This check needs
			// getBaseSyncTask() to be non-null for every definition.
			if (((Object) SyncTaskTypeEnum.getAddRemovePartition ()).equals(
							currentSyncTaskDef.getBaseSyncTask().getTaskType().getEnum())) {
			// Do not display add remove partition jobs in the list of the sync tasks
				continue;
			}
			// The raw schedule string is the fallback when parsing fails or yields null.
			String scheduleAsString = currentSyncTaskDef.getSchedule();
			try {
				Schedule schedule  = (Schedule) parser.
										parsePropertyValue(currentSyncTaskDef.getSchedule(), Schedule.class);
				
				if(schedule != null){
					// A parsed schedule is rendered as readable text in the user's locale.
					scheduleAsString = schedule.scheduleString(LocalizationHelper.getInstance().getUserLocale());
				}
			} catch (PropertyValueParseException e) {
				// A parse failure is only logged. The task is still listed, showing its raw
				// schedule string.
				if(TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("Problem in Schedule parsing.", e);
				}
				if(TagManager.getInstance().isLoggingTrace()) {
					TagManager.getInstance().logTrace("Problem in Schedule parsing.", e);
				}
			}
					
			// The list follows the iteration order of the project's sync task definitions.
			synchronizationTasks.add(new SynchronizationAutomatic(currentSyncTaskDef, scheduleAsString));
		}
		
		pageContext.setAttribute(mVar, synchronizationTasks);
		return EVAL_PAGE;
	}
}
