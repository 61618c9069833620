package atg.searchadmin.adminui.taglib.functions;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.List;

/**
 * This class function is used in JSP EL to check if for the specified SyncTask at least one
 * SyncStepStatus exists with errorCount > 0.
 */
public class HasIndexingLogFunction {
	/**
	 * Class version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/functions/HasIndexingLogFunction.java#2 $$Change: 768601 $";

	/**
	 * Helper method which retrieves the SyncTask for the provided ID and checks if at least
	 * one SyncStepStatus exists with errorCount > 0
	 *
	 * @param pSyncTaskId - the SyncTask ID to check
	 * @return boolean - true at least one SyncStepStatus exists with errorCount > 0, false otherwise
	 */
	public static boolean hasIndexingLog(String pSyncTaskId) {
		SyncService syncService = ServiceFactory.getInstance().getSyncService();

		try {
			SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);

			List<SyncStepStatus> syncSteps = syncTask.getSyncSteps();

			// An empty step list yields false. The first step with a positive error count ends the
			// search.
			for(SyncStepStatus syncStepStatus : syncSteps) {
				if(syncStepStatus.getErrorCount() > 0) {
					return true;
				}
			}
		} catch (ObjectNotFoundException ex) {
			//SyncTask with provided id cannot be found
		}

		// Reached both when no step has errors and when the ID matches no SyncTask.
		return false;
	}
}
