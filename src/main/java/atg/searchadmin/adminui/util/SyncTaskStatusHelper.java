/*
 * Picks the status string shown on the sync task page by combining the sync service's overall step
 * status, the history service's current status and whether a deployment step is running.
 */
package atg.searchadmin.adminui.util;

import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.List;

public class SyncTaskStatusHelper {
    // ---------------------------------------
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/SyncTaskStatusHelper.java#2 $$Change: 768601 $";
    public static final String DEPLOYING_STATE = "deploying";

    // ---------------------------------------
    private static boolean isDeploying(SyncTask pSyncTask) {
        boolean isDeploying = false;
        List<SyncStepStatus> syncSteps = pSyncTask.getSyncSteps();
        // True when any step is a deployment step still in progress; the loop keeps scanning after
        // a match, but the result stays true.
        for (SyncStepStatus syncStepStatus : syncSteps) {
            if (SyncStepTypeEnum.getDeploymentStep().equals(syncStepStatus.getSyncStepType().getEnum())
                    && SyncStepStatusStatus.getInProgress().equals(syncStepStatus.getStatus())) {
                isDeploying = true;
            }
        }
        return isDeploying;
    }

    // ---------------------------------------
    /**
     * A differently-calculated status is displayed on the page: a special case is required when all sync steps have succeeded but there is a
     * warning or error in the History. There is a special case for this, which is signalled by the 'errorCount' > 0.
     */
    public static String getSyncTaskGeneralStatusOnPage(SyncTask pSyncTask) {
        HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
        String currentStatusFromHistory = historyService.getCurrentStatus(pSyncTask);
        SyncStepStatusStatus syncStepStatusStatus = ServiceFactory.getInstance().getSyncService().getSyncTaskGeneralStatus(pSyncTask);
        // History status is used when the task is in progress, or when all steps succeeded yet
        // history reports "finished_with_error" with errorCount above 0. For example, succeeded
        // with "finished_with_error" and errorCount 2 returns "finished_with_error", while
        // errorCount 0 returns the succeeded status's string.
        if ((SyncStepStatusStatus.getSucceeded().equals(syncStepStatusStatus) && "finished_with_error".equals(currentStatusFromHistory)
                && pSyncTask.getErrorCount() > 0) || SyncStepStatusStatus.getInProgress().equals(syncStepStatusStatus)) {

            // A running deployment step overrides the history status with "deploying".
            if (isDeploying(pSyncTask)) {
                return DEPLOYING_STATE;
            } else {
                return currentStatusFromHistory;
            }
        } else {
            return syncStepStatusStatus.toString();
        }
    }

}
// ---------------------------------------
