package atg.searchadmin.adminui.taglib.functions;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.SearchEnvironmentHelper;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

/**
 * This class function is used in JSP EL to check if SearchEnvironment with the name equal to
 * corresponding SyncTask name exists in DARE.
 */
public class HasCurrentIndexFunction {
	/**
	 * Class version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/functions/HasCurrentIndexFunction.java#2 $$Change: 768601 $";

	/**
	 * Helper method which retrieves the SyncTask for the provided ID and checks if corresponding
	 * SearchEnvironment exists in dare
	 *
	 * @param pSyncTaskId - the SyncTask ID to check
	 * @return boolean - true if SearchEnvironment exists in dare, false otherwise
	 */
	public static boolean hasCurrentIndex(String pSyncTaskId) {
		boolean result = false;

		SyncService syncService = ServiceFactory.getInstance().getSyncService();

		try {
			// An unknown ID gives false rather than failing the page. Exceptions other than
			// ObjectNotFoundException propagate to the caller.
			SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);

			if(SearchEnvironmentHelper.getSearchEnvironment(syncTask) != null) {
				result = true;
			}
		} catch (ObjectNotFoundException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Helper method which retrieves the SyncTask for the provided ID and checks if corresponding
	 * index was created for the SyncTask
	 *
	 * @param pSyncTaskId - the SyncTask ID to check
	 * @return boolean - true if the index for the SyncTask exists, false otherwise
	 */
	public static boolean hasIndex(String pSyncTaskId) {
		boolean result = false;

		SyncService syncService = ServiceFactory.getInstance().getSyncService();

		try {
			SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);

			// Differs from indexInProcess only in the flag passed to getTaskIndex. Both methods
			// report a missing SyncTask as false.
			if(SearchEnvironmentHelper.getTaskIndex(syncTask, true) != null) {
				result = true;
			}
		} catch (ObjectNotFoundException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Helper method which retrieves the SyncTask for the provided ID and checks if an index
	 * of the SyncTask is being processed
	 *
	 * @param pSyncTaskId - the SyncTask ID to check
	 * @return boolean - true if such an index exists for the SyncTask, false otherwise
	 */
	public static boolean indexInProcess(String pSyncTaskId) {
		boolean result = false;

		SyncService syncService = ServiceFactory.getInstance().getSyncService();

		try {
			SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);

			// This is the same lookup as hasIndex, but with the flag set to false.
			if(SearchEnvironmentHelper.getTaskIndex(syncTask, false) != null) {
				result = true;
			}
		} catch (ObjectNotFoundException e) {
			result = false;
		}

		return result;
	}
}
