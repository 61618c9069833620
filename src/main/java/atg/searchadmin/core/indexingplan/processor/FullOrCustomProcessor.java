package atg.searchadmin.core.indexingplan.processor;

import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.service.pipeline.PipelineResult;

import java.util.Map;

/**
 * This processor decides which plan should be used - custom or full indexing plan. It returns either
 * <code>0</code> to indicate that full indexing plan should be used,
 * <code>1</code> to indicate that custom plan need to be calculated.
 *
 * In case full indexing plan is forced, it sets the forcing properties to specify the reason.
 */
public class FullOrCustomProcessor extends IndexingPlanProcessor {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/FullOrCustomProcessor.java#2 $$Change: 768601 $";

    /**
     * These are both codes this processor can return, and the pipeline needs a transition for
     * each.
     */
    @Override
    public int[] getRetCodes() {
        int retCodes[] =
            {
            1, 0
            };
        return retCodes;
    }

    @Override
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        Map parameters = (Map) pParam;
        BaseSyncTask baseSyncTask = (BaseSyncTask) parameters.get("_baseSyncTask");
        CustomizationIndexingManager cacheManager = (CustomizationIndexingManager) parameters.get("_cacheManager");
        IndexingPlanPipelineResult planPipelineResult = (IndexingPlanPipelineResult) parameters.get("_indexingPlanPipelineResultParam");
        boolean bDeployOnlyOrHistorical = SyncTaskTypeEnum.getDeployOnly().equals(baseSyncTask.getTaskType().getEnum()) || SyncTaskTypeEnum.getDeployHistorical().equals(baseSyncTask.getTaskType().getEnum());
        SyncService syncService = ServiceFactory.getInstance().getSyncService();
        // Deploy-only, historical and clean-partition tasks can be forced only when they are of
        // the full-selected-content type.
        boolean forcableTask = (!bDeployOnlyOrHistorical && !syncService.isSyncTaskUsingCleanPartition(baseSyncTask))
                                || syncService.getSyncTaskType(SyncTaskTypeEnum.getFullSelectedContent()).equals(baseSyncTask.getTaskType());
        // Any one of these forces full indexing: the project asks for it, there is no current
        // index, or the customization cache is empty.
        boolean shouldForce = baseSyncTask.getSearchProject().isForceFullIndex()
                              || baseSyncTask.getSearchProject().getCurrentIndex() == null || cacheManager.isEmptyCache();
        if (forcableTask && shouldForce) {
            planPipelineResult.setForcingProperties(getEmptyIndexForcingProperties());
            return 0;
        } else if (!bDeployOnlyOrHistorical && syncService.isSyncTaskUsingCleanPartition(baseSyncTask) && baseSyncTask.isIncludeAllContentSources()) {
            // no need to create custom plan
            return 0;
        } else if (bDeployOnlyOrHistorical)
            return 0;
        else {
            CustomIndexingPlan indexingPlan = new CustomIndexingPlan();
            // No default type is set, so later processors give each partition its type explicitly.
            indexingPlan.setDefaultType(null);
            // Later processors read this key and throw if it is absent, so it must be set before
            // returning 1.
            parameters.put("_customIndexingPlan", indexingPlan);
        }
        return 1;
    }
}
