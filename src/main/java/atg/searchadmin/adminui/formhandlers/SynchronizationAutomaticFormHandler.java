/*
 * Handles actions on a search project's synchronization rules: switching every rule in a project
 * on or off, and running a single rule. Both bulk handlers delegate to enableDisableAllSyncRules,
 * which loads the project by mProjectId and saves only those rules whose enabled state differs
 * from the requested one. handlePerformSyncTask loads one rule by mSyncRuleId and checks its base
 * task with the sync service before asking the index loader to execute it. When the loader reports
 * the project as busy, the thread limit as exceeded, or the task as deferred, the user is sent to
 * mQueueURL with a reason parameter. Every handler redirects or forwards and then returns false.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.SearchAdminException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.core.DeferredTaskException;
import atg.searchadmin.core.MaxIndexingThreadsExceededException;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;

public class SynchronizationAutomaticFormHandler extends SearchAdminFormHandler {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationAutomaticFormHandler.java#2 $$Change: 768601 $";
	// ------------------------------------
	// Variables
	// ------------------------------------
	private String mSyncRuleId = null;

	/**
	 * Project whose rules the bulk enable and disable handlers change.
	 */
	private String mProjectId;

	/**
	 * Page used when a rule cannot run immediately; a reason parameter is appended to it.
	 */
	private String mQueueURL;

	// ------------------------------------
	// Accessors
	// ------------------------------------
	public String getProjectId() {
		return mProjectId;
	}

	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}

	public String getSyncRuleId() {
		return mSyncRuleId;
	}

	public void setSyncRuleId(String pSyncRuleId) {
		mSyncRuleId = pSyncRuleId;
	}

	public String getQueueURL() {
		return mQueueURL;
	}

	public void setQueueURL(String pQueueURL) {
		mQueueURL = pQueueURL;
	}

	// ------------------------------------

	/**
	 * enable all Sync Rules and redirect to success URL
	 * @param pRequest
	 * @param pResponse
	 * @return false
	 */
	public boolean handleSetAllSyncRuleToEnabled(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException, IOException {
			// Shares all of its logic with the disable handler; only the target state differs.
			return enableDisableAllSyncRules(pRequest,pResponse, true);
	}
	
	/**
	 * disable all Sync Rules and redirect to success URL
	 * @param pRequest
	 * @param pResponse
	 * @return false
	 */
	public boolean handleSetAllSyncRuleToDisabled(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException, IOException {
		return enableDisableAllSyncRules(pRequest,pResponse, false);
	}
	
	/**
	 * enable or disable all Sync Rules and redirect to success URL
	 * @param pRequest
	 * @param pResponse
	 * @param pEnable, enable or disable all 
	 * @return false
	 */	
	private boolean enableDisableAllSyncRules(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse, boolean pEnable) throws IOException,
			ServletException {

		SyncService syncService = getSyncService();
		SearchProjectService searchProjectService = getSearchProjectService();
		
		try {
			// Get the project
			SearchProject searchProject = searchProjectService
					.getSearchProjectById(getProjectId());
			// Get Sync Rules
			Collection syncTaskDefs = searchProject.getSyncTaskDefinitions();
			// Each rule is checked in turn. For example, with three rules of which one is already
			// enabled, enabling all saves only the other two.
			Iterator iterator = syncTaskDefs.iterator();
			while (iterator.hasNext()) {
				SyncTaskDefinition syncTaskDef = (SyncTaskDefinition) iterator
						.next();
				// If difference, update is needed
				if (syncTaskDef.isEnabled() != pEnable) {
					// The flag is set on the bean before saveSyncTaskDef, so the saved rule
					// carries the new state.
					syncTaskDef.setEnabled(pEnable);
					syncService.saveSyncTaskDef(syncTaskDef);
				}
			}
		} catch (ObjectNotFoundException e) {

			if (isLoggingError()) {

				logError(e);
			}

			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			// A missing project is logged and sent to the error URL, with no message added and no
			// rule changed.
			return false;
		}

		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;		

	}

	/**
	 * Execute sync task and redirect to page
	 * @param pRequest
	 * @param pResponse
	 * @return false
	 * @throws SearchAdminException 
	 * 
	 */
	public boolean handlePerformSyncTask(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, SearchAdminException {

		SyncService syncService = getSyncService();

		try {
			// An unknown rule id throws ObjectNotFoundException, which the outer catch reports as
			// a missing sync rule.
			SyncTaskDefinition syncTaskDef = syncService.getSyncTaskDefinitionById(mSyncRuleId);
			BaseSyncTask baseSyncTask = syncTaskDef.getBaseSyncTask();
			// A base task that the sync service rejects is reported with a message and forwarded
			// to the error URL, and the index loader is not called.
			if(!getSyncService().isBaseSyncTaskValid(baseSyncTask)) {
				getMessages(pRequest).addErrorMessage("confirm_message.not.valid.task.in.current.version");
				redirectOrForward(pRequest,pResponse, getErrorURL());
				return false;
			}			

			// Tell the index loader to actually execute the sync rule.
			try {
				// Execution is handed to the index loader; the three catch blocks below turn its
				// refusals into redirects to the queue page.
				getSyncService().getIndexLoader().executeSyncTask(baseSyncTask, null);
			} catch (ProjectBusyException e) {
				if (isLoggingDebug())
					logDebug(e);
				// The reason values are "queued", "maxThreads" and "deferred", one for each
				// refusal type, so the queue page can tell the cases apart.
				redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "queued"));
				return false;
			} catch (MaxIndexingThreadsExceededException e) {
				if (isLoggingDebug())
					logDebug(e);
				redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "maxThreads"));
				return false;
			} catch (DeferredTaskException e) {
				if (isLoggingDebug())
					logDebug(e);
				redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "deferred"));
				return false;
			}
		} catch (ObjectNotFoundException ex) {
			if (isLoggingDebug())
				logDebug(ex);
			// Wraps the lookup failure with the rule id and the sync rule item type so that the
			// error message names the missing rule.
			getMessages(pRequest).addErrorAccessMessage(new ItemNotFoundException(mSyncRuleId,RepositoryItemType.SyncRule,ex));
			redirectOrForward(pRequest,pResponse, getErrorURL());
			return false;

		}

		// Reached only when the index loader accepted the task without one of the three refusals.
		redirectOrForward(pRequest,pResponse, getSuccessURL());
		return false;		
	}
}
