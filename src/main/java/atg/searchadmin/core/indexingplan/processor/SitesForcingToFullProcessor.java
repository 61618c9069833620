package atg.searchadmin.core.indexingplan.processor;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CompareCustomCommandResult;
import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The case this processor has to handle is when site associations changed compared to the cached customizations.
 * If the site configuration is totally new, the forcing properties are set to indicate an empty index.
 * Otherwise the partitions with changed site associations are checked against the partitions the current task locks
 * and the partitions the plan indexes fully or incrementally. If any match, the forcing properties of
 * the plan are set to indicate what partitions are affected.
 *
 * It sets IndexingPlanPipelineResult#mForcingProperties.
 */
public class SitesForcingToFullProcessor extends IndexingPlanProcessor {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/SitesForcingToFullProcessor.java#2 $$Change: 768601 $";


    @Override
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        Map parameters = (Map) pParam;
        BaseSyncTask baseSyncTask = (BaseSyncTask) parameters.get("_baseSyncTask");
        IndexingPlanPipelineResult planPipelineResult = (IndexingPlanPipelineResult) parameters.get("_indexingPlanPipelineResultParam");
        CustomIndexingPlan indexingPlan = (CustomIndexingPlan) parameters.get("_customIndexingPlan");
        CustomizationIndexingManager cacheManager = (CustomizationIndexingManager) parameters.get("_cacheManager");
        if (indexingPlan == null) throw new IndexLoaderException("Error occured while processing indexing plan pipeline");
        // A null result means there is no site-configuration comparison, and the step then changes
        // nothing.
        final CompareCustomCommandResult finalResult = cacheManager.getCacheChangedResult(CustomizationType.SITES_CONFIG);
        if (finalResult != null && !finalResult.isEquals()) {
            // A totally new configuration forces full indexing no matter which partitions are
            // involved.
            if (finalResult.isTotallyNew()) {
                // total site association config changed, force full indexing
                planPipelineResult.setForcingProperties(getEmptyIndexForcingProperties());
                return 1;
            } else if (finalResult.getChangedCommandsPerLPMap() == null || finalResult.getChangedCommandsPerLPMap().isEmpty())
                // no changes per partition, it's fine
                return 1;
            else {
                // Keys of the per-partition map are shared ids, which are compared with
                // getSharedId below.
                List<String> contentSetsChanged = new ArrayList<>(finalResult.getChangedCommandsPerLPMap().keySet());
                Set<LogicalPartition> logicalPartitions = ServiceFactory.getInstance().getSyncService().getLogicalPartitionsToLock(baseSyncTask);
                // Starts from the partitions the task locks. Plan partitions with the same shared
                // id replace them below.
                Map<String, LogicalPartition> mapSharedProjectIdsToProjectLPs = new HashMap<>();
                for (LogicalPartition lpCur : logicalPartitions) {
                    mapSharedProjectIdsToProjectLPs.put(lpCur.getSharedId(), lpCur);
                }
                for (LogicalPartition partition : indexingPlan.getLogicalPartitions()) {
                    CustomIndexingPlan.Type indexingType = indexingPlan.get(partition);
                     // only partitions the plan indexes fully or incrementally
                    if (indexingType != CustomIndexingPlan.Type.FULL && indexingType != CustomIndexingPlan.Type.INCREMENTAL) continue;
                    mapSharedProjectIdsToProjectLPs.put(partition.getSharedId(), partition);
                }
                List<String> changedSetIds = new ArrayList<>();
                // Map keys are unique, so each shared id is reported at most once, in HashMap
                // iteration order.
                for (LogicalPartition logPart : mapSharedProjectIdsToProjectLPs.values()) {
                    if (contentSetsChanged.indexOf(logPart.getSharedId()) >= 0){
                        String contentId = logPart.getSharedId();
                        changedSetIds.add(contentId);
                    }
                }
                // check if current plan uses logical partitions that site associations changed for
                if (!changedSetIds.isEmpty()) {
                    // For example, changed ids p1,p3 with locked p1,p2 give affected_partitions
                    // "[p1]". This replaces any forcing properties set earlier.
                    planPipelineResult.setForcingProperties(getSitesChangedForcingProperties(changedSetIds));
                }
                // Every path returns 1. This step only sets forcing properties and never the plan.
                return 1;
            }
        }

        return 1;
    }
}
