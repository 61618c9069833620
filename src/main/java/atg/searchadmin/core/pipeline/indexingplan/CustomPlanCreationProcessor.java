package atg.searchadmin.core.pipeline.indexingplan;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.IndexLoaderException;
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
 * Builds the per-partition plan from the current index and the project partitions;
 * FullOrCustomProcessor must have stored a plan first.
 */
public class CustomPlanCreationProcessor extends IndexingPlanProcessor {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/CustomPlanCreationProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
   * Fills the indexing plan: partitions of the current index that are no longer
   * in the project are deleted when all content sources are included, partitions
   * present in both are extracted incrementally (or in full on a clean partition),
   * and partitions new to the project are extracted in full.
   * 
   * @param pState
   * @param pResult
   * @return always SUCCESS
   */
  protected int runIndexingPlanProcess (IndexingPlanState pState, PipelineResult pResult) throws IndexLoaderException {
    // The plan is null when an earlier processor returned 0 without building one.
    CustomIndexingPlan indexingPlan = pState.getIndexingPlan ();
    if (pState.getIndexingPlan () == null)
      throw new IndexLoaderException ("Error occured while processing indexing plan pipeline"); //$NON-NLS-1$
    //Map the project logical partitions by their shared id
    Map<String, LogicalPartition> mapSharedProjectIdsToProjectLPs = new HashMap<String, LogicalPartition> ();

    SearchProject searchProject = pState.getBaseSyncTask ().getSearchProject ();
    SearchIndex indexCurrent = searchProject.getCurrentIndex ();

    SyncService syncService = ServiceFactory.getInstance().getSyncService();
    // The project's partitions are taken to be the ones this task locks. Example: project A, B, C
    // and current index A, D give D deleted (all sources only), A incremental, B and C full.
    Set<LogicalPartition> logicalPartitions = syncService.getLogicalPartitionsToLock(pState.getBaseSyncTask());
    HashSet<LogicalPartition> setProjectLPs = new HashSet<LogicalPartition> ();
    for (LogicalPartition lpCur: logicalPartitions) {
      // If two partitions share an id, the map keeps the last, so the other stays in the set and
      // is extracted in full.
      mapSharedProjectIdsToProjectLPs.put (lpCur.getSharedId (), lpCur);
      setProjectLPs.add (lpCur);
    }

    //For each logical partition in the current index
    List<LogicalPartition> currentLPs = indexCurrent.getLogicalPartitions ();
    for (LogicalPartition lpCurrentLP : currentLPs) {
      //Lookup the project LP
      LogicalPartition lpProjectLP = mapSharedProjectIdsToProjectLPs.get (lpCurrentLP.getSharedId ());
      //If not found in the current ones then create one that deletes the LP if doing an all content selection
      if (lpProjectLP == null) {
        // A dropped partition always marks the plan as custom, but is only deleted when all
        // content sources are included.
        if (pState.getBaseSyncTask().isIncludeAllContentSources())
          indexingPlan.put (lpCurrentLP, CustomIndexingPlan.Type.DELETE);
        pState.setUseCustomIndexingPlan(true);
      } else {
        //Else remove from set and create a partial command
        setProjectLPs.remove (lpProjectLP);
        
            // if deploying a clean partition, do a full type.
            if (syncService.isSyncTaskUsingCleanPartition(pState.getBaseSyncTask())) {
              // A clean partition holds no earlier content, so an incremental extract would leave
              // it incomplete.
              indexingPlan.put (lpCurrentLP, CustomIndexingPlan.Type.FULL);
            }
            else {
              // put an incremental for each one of it then set it as custom indexing plan to extract it
              indexingPlan.put (lpCurrentLP, CustomIndexingPlan.Type.INCREMENTAL);
            }

            // With all content sources, partitions found in both do not by themselves make the
            // plan custom.
            if (!pState.getBaseSyncTask ().isIncludeAllContentSources ()) {
              pState.setUseCustomIndexingPlan (true);
            }
      }
    }
    //For any remaining LPs generate extract full type
    for (LogicalPartition lpNewProjectLP : setProjectLPs) {
      // Partitions new to the project have nothing to update, so only a full extract fills them.
      indexingPlan.put (lpNewProjectLP, CustomIndexingPlan.Type.FULL);
      pState.setUseCustomIndexingPlan (true);
    }
    return SUCCESS;
  }

}
