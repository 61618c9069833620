package atg.searchadmin.core.indexingplan.processor;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.FinderException;

/**
 * This processor process list of LPs that lose content sources between previous and current index by
 * request of {@link atg.searchadmin.repository.service.SyncService#getTargetLogicalPartitionsThatLostContentSources(atg.searchadmin.repository.beans.SearchProject, Collection, Collection)}
 * that return list of tLPs that lost their content sources. All of such TLPs are put into result {@link atg.searchadmin.core.indexingplan.processor.IndexingPlanPipelineResult}
 * via {@code getIndexingPlan().put(tlp, CustomIndexingPlan.Type.FULL)}
 */
public class LossyPartitionsProcessor extends IndexingPlanProcessor {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/LossyPartitionsProcessor.java#2 $$Change: 768601 $";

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
        // Needs the plan stored earlier under "_customIndexingPlan"; without it the step fails.
        if (indexingPlan == null) throw new IndexLoaderException("Error occured while processing indexing plan pipeline");
        boolean bUseCustomIndexingPlan = false;
        SearchProject searchProject = baseSyncTask.getSearchProject();
        SearchIndex indexCurrent = searchProject.getCurrentIndex();
        Collection<ContentSource> collContentSources = baseSyncTask.getContentSourceSetSelections();
        Collection<ContentSource> allProjectContentSources = ServiceFactory.getInstance().getSearchProjectService().getContentByProject(baseSyncTask.getSearchProject());
        // With all sources included, the task's set and the project's set are the same collection.
        if (baseSyncTask.isIncludeAllContentSources())
            collContentSources = allProjectContentSources;
        else {
            // Otherwise the task's selections are extended with the sources of every partition the
            // task names.
            Set<LogicalPartition> logParts = baseSyncTask.getLogicalPartitions();
            for (LogicalPartition logPart : logParts) {
                try {
                    // addAll writes into the collection returned by getContentSourceSetSelections.
                    collContentSources.addAll(ServiceFactory.getInstance().getSearchProjectService().getContentSourcesByPartition(logPart));
                } catch (FinderException e) {
                    // A failed lookup is recorded and the loop goes on, so the comparison below
                    // can run on a partial set of sources.
                    pResult.addError(e.getMessage(), e);
                }
            }
        }
        List<LogicalPartition> listLossyLogicalPartitions = ServiceFactory.getInstance().getSyncService().getTargetLogicalPartitionsThatLostContentSources(searchProject, collContentSources, allProjectContentSources);

        for(LogicalPartition lpLossy : listLossyLogicalPartitions) {
            // Looks in the plan first, so an existing entry (for example INCREMENTAL) is set to
            // FULL through the same partition object. Only if it is absent does the current index
            // supply the partition.
            LogicalPartition lpFound = findLogicalPartitionWithSharedId(indexingPlan.getLogicalPartitions(), lpLossy.getSharedId());
            if (lpFound == null)
                // current index case
                lpFound = findLogicalPartitionWithSharedId(indexCurrent.getLogicalPartitions(), lpLossy.getSharedId());
            if (lpFound != null)
                indexingPlan.put(lpFound, CustomIndexingPlan.Type.FULL);
            else
                pResult.addError(lpLossy, "Failed to find equivalent to lossy LP " + lpLossy + " in existing index.");
            // Set even when no equivalent was found, so any lossy partition makes the plan
            // published.
            bUseCustomIndexingPlan = true;
        }

        if (bUseCustomIndexingPlan)
            planPipelineResult.setIndexingPlan(indexingPlan);
        parameters.put("_customIndexingPlan", indexingPlan);
        return 1;
    }

    /**
     * Searches for logical partition with given id
     *
     *
     * @param pLogicalPartitions collection of logical partitions
     * @param pSharedId shared id value
     * @return LogicalPartition bean or null
     */
    private LogicalPartition findLogicalPartitionWithSharedId(Collection<LogicalPartition> pLogicalPartitions,
                                                              String pSharedId) {
        // A null collection counts as no match. pSharedId must not be null.
        if (pLogicalPartitions == null) return null;
        for (LogicalPartition lpCur : pLogicalPartitions) {
            if (pSharedId.equals(lpCur.getSharedId())) return lpCur;
        }
        return null;
    }
}
