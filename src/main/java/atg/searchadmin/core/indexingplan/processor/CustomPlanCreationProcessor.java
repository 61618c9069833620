package atg.searchadmin.core.indexingplan.processor;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.service.pipeline.PipelineResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * It creates custom indexing plan from the logical partitions the sync task locks.
 *
 * <p> First it maps those partitions by shared id.
 * Then it goes through list of partitions mapped to current index within a search project. Those whose shared ids
 * match the mapped list are put into plan as {@link CustomIndexingPlan.Type#INCREMENTAL}
 * types, or as {@link CustomIndexingPlan.Type#FULL} when the task uses a clean partition. Those without a match are
 * put as {@link CustomIndexingPlan.Type#DELETE} when the task includes all content sources.
 * Then, the remaining from the list (by shared id) are put as {@link CustomIndexingPlan.Type#FULL}.
 *
 * <p>The final plan is passed via {@link atg.searchadmin.core.indexingplan.processor.IndexingPlanPipelineResult#setIndexingPlan(atg.search.routing.CustomIndexingPlan)}
 * when a custom plan is needed.
 */
public class CustomPlanCreationProcessor extends IndexingPlanProcessor {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/CustomPlanCreationProcessor.java#2 $$Change: 768601 $";

    /**
     * The main method that runs in pipeline context
     *
     * @param pParam the pipeline processor param
     * @param pResult the pipeline result
     *
     * @return continuing code 1
     *
     * @throws Exception on any error
     */
    @Override
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        Map parameters = (Map) pParam;
        BaseSyncTask baseSyncTask = (BaseSyncTask) parameters.get("_baseSyncTask");
        IndexingPlanPipelineResult planPipelineResult = (IndexingPlanPipelineResult) parameters.get("_indexingPlanPipelineResultParam");
        CustomIndexingPlan indexingPlan = (CustomIndexingPlan)parameters.get("_customIndexingPlan");
        // The plan is read from the shared parameters under "_customIndexingPlan". Without it
        // there is nothing to fill, so the step fails rather than build a plan of its own.
        if (indexingPlan == null) throw new IndexLoaderException("Error occured while processing indexing plan pipeline");
        boolean bUseCustomIndexingPlan = false;
        Map<String, LogicalPartition> mapSharedProjectIdsToProjectLPs = new HashMap<>();
        SearchProject searchProject = baseSyncTask.getSearchProject();
        SearchIndex indexCurrent = searchProject.getCurrentIndex();
        SyncService syncService = ServiceFactory.getInstance().getSyncService();
        Set<LogicalPartition> logicalPartitions = syncService.getLogicalPartitionsToLock(baseSyncTask);
        // Holds the locked partitions not yet matched in the current index. Matched ones are
        // removed below, and whatever is left is added as FULL.
        HashSet<LogicalPartition> setProjectLPs = new HashSet<>();
        for (LogicalPartition lpCur : logicalPartitions) {
            // Keys are shared ids, so two locked partitions with the same id leave only the last
            // one in the map. The other is never matched and ends up FULL.
            mapSharedProjectIdsToProjectLPs.put(lpCur.getSharedId(), lpCur);
            setProjectLPs.add(lpCur);
        }
        List<LogicalPartition> currentLPs = indexCurrent.getLogicalPartitions();
        for (LogicalPartition lpCurrentLP : currentLPs) {
            // Matching is by shared id, and the plan entry uses the current index's partition, not
            // the task's.
            LogicalPartition lpProjectLP = mapSharedProjectIdsToProjectLPs.get(lpCurrentLP.getSharedId());
            if(lpProjectLP == null) {
                // current index partition is not among the task's partitions
                if (baseSyncTask.isIncludeAllContentSources())
                    indexingPlan.put(lpCurrentLP, CustomIndexingPlan.Type.DELETE);
                // An unmatched partition always makes the plan custom, even when no DELETE entry
                // is added.
                bUseCustomIndexingPlan = true;
                continue;
            } else {
                setProjectLPs.remove(lpProjectLP);
                if (syncService.isSyncTaskUsingCleanPartition(baseSyncTask))
                    indexingPlan.put(lpCurrentLP, CustomIndexingPlan.Type.FULL);
                else
                    indexingPlan.put(lpCurrentLP, CustomIndexingPlan.Type.INCREMENTAL);
                // With all content sources included, a matched partition does not by itself need a
                // custom plan. For example, index A,B with locked A,B leaves the flag false.
                if (baseSyncTask.isIncludeAllContentSources()) continue;
            }
            bUseCustomIndexingPlan = true;
        }

        // These are locked partitions with no counterpart in the current index.
        for(LogicalPartition lpNewProjectLP : setProjectLPs) {
            indexingPlan.put(lpNewProjectLP, CustomIndexingPlan.Type.FULL);
            bUseCustomIndexingPlan = true;
        }

        // The plan is published only when it differs from the default, but its entries are kept
        // either way.
        if (bUseCustomIndexingPlan)
            planPipelineResult.setIndexingPlan(indexingPlan);
        // Stored back so later processors add to this same plan.
        parameters.put("_customIndexingPlan", indexingPlan);
        return 1;
    }
}
