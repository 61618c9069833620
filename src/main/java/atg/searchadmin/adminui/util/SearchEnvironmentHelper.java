package atg.searchadmin.adminui.util;

import atg.repository.RemovedItemException;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.searchadmin.repository.beans.SyncTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static checks on sync tasks against search environments. The lookups only ever consider staging
 * and production environments.
 */
public class SearchEnvironmentHelper {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/SearchEnvironmentHelper.java#2 $$Change: 768601 $";

    /**
     * Returns true if the environment's completed deployment holds the index of the sync task.
     */
    public static boolean hasIndex(SyncTask pSyncTask, SearchEnvironment pSearchEnvironment) {
        boolean result = false;

        if (pSearchEnvironment.getCurrentDeployment() != null) {
            // Calling equals on the constant means a null deployment status simply counts as not
            // complete.
            if (DeploymentHistoryDeploymentStatus.getComplete().equals(pSearchEnvironment.getCurrentDeployment().getDeploymentStatus()) == true) {
                if (pSearchEnvironment.getCurrentIndex() != null) {
                    if (pSyncTask.getIndex() != null) {
                        // Matches by index id, so distinct objects for the same index still match.
                        if (pSearchEnvironment.getCurrentIndex().getId().equals(pSyncTask.getIndex().getId())) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }// end function

    /**
     * Unlike hasIndex, the ids are not compared; any current index, plus a finished task with an
     * index, is enough.
     */
    public static boolean hasSyncIndex(SyncTask pSyncTask, SearchEnvironment pSearchEnvironment) {
        boolean result = false;

        if (pSearchEnvironment.getCurrentDeployment() != null) {
            if (DeploymentHistoryDeploymentStatus.getComplete().equals(pSearchEnvironment.getCurrentDeployment().getDeploymentStatus()) == true) {
                if (pSearchEnvironment.getCurrentIndex() != null) {
                    if (pSyncTask.getIndex() != null) {
                        // only once the sync task has finished
                        if (pSyncTask.getEndTime() != null) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }// end function

    /**
     * Unlike hasSyncIndex, the environment needs no current index, only a completed deployment and
     * an unfinished task with an index.
     */
    public static boolean hasSyncInProcessIndex(SyncTask pSyncTask, SearchEnvironment pSearchEnvironment) {
        boolean result = false;

        if (pSearchEnvironment.getCurrentDeployment() != null) {
            if (DeploymentHistoryDeploymentStatus.getComplete().equals(pSearchEnvironment.getCurrentDeployment().getDeploymentStatus()) == true) {
                if (pSyncTask.getIndex() != null) {
                    // only while the sync task has not finished yet
                    if (pSyncTask.getEndTime() == null) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }// end function

    /**
     * Returns the first staging or production environment that holds the index of the sync task.
     */
    public static SearchEnvironment getSearchEnvironment(SyncTask pSyncTask) {

		Set<SearchEnvironment> searchEnvs = pSyncTask.getSearchEnvironmentSelections();
		SearchEnvironment searchEnvironment = null;
		// The first match depends on the set's iteration order.
		for (SearchEnvironment env : searchEnvs) {
			// An environment whose item was removed throws RemovedItemException and is skipped, so
			// the search goes on.
			try {
				if (SearchEnvironmentEnvType.getStaging().equals(env.getEnvType()) || SearchEnvironmentEnvType.getProduction().equals(env.getEnvType())) {
                    if (hasIndex(pSyncTask, env)) {
                    searchEnvironment = env;
                    break;
					}
				}
			} catch (RemovedItemException ex) {
				// Continue the for loop
			}
		}
		return searchEnvironment;
	}// end method

    /**
     * Returns the first staging or production environment with a finished (pCompleteIndex true)
     * or still running (pCompleteIndex false) sync of the task's index.
     */
    public static SearchEnvironment getTaskIndex(SyncTask pSyncTask, boolean pCompleteIndex) {

		Set<SearchEnvironment> searchEnvs = pSyncTask.getSearchEnvironmentSelections();
		SearchEnvironment searchEnvironment = null;
		for (SearchEnvironment env : searchEnvs) {
			try {
                // pCompleteIndex chooses between the finished and the in-process check; both
                // branches use the same environment-type filter.
                if (pCompleteIndex) {
                    if (SearchEnvironmentEnvType.getStaging().equals(env.getEnvType()) || SearchEnvironmentEnvType.getProduction().equals(env.getEnvType())) {
                        if (hasSyncIndex(pSyncTask, env)) {
				            searchEnvironment = env;
				            break;
						}
				    }// end if
                } else {
                    if (SearchEnvironmentEnvType.getStaging().equals(env.getEnvType()) || SearchEnvironmentEnvType.getProduction().equals(env.getEnvType())) {
                        if (hasSyncInProcessIndex(pSyncTask, env)) {
                            searchEnvironment = env;
                            break;
                        }
                    }// end if
				}// end if
			} catch (RemovedItemException ex) {
				// Continue the for loop
			}// end trycatch
		}// end for

		return searchEnvironment;

	}// end function

    /**
     * Returns the staging and production environments selected for the sync task.
     */
    public static List getSearchEnvironmentList(SyncTask pSyncTask) {
        // Empty when no staging or production environment is selected. The order follows the set's
        // iteration.
        List listEnv = new LinkedList();

        Set<SearchEnvironment> searchEnvs = pSyncTask.getSearchEnvironmentSelections();

        for (SearchEnvironment env : searchEnvs) {
            try {
                if (SearchEnvironmentEnvType.getStaging().equals(env.getEnvType()) || SearchEnvironmentEnvType.getProduction().equals(env.getEnvType())) {
                    listEnv.add(env);
                }// end if
            } catch (RemovedItemException ex) {
                // Continue the for loop
            }// end try
        }// end for

        return listEnv;
    }// end function

}// end class
