package atg.searchadmin.core.pipeline.indexingplan;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CompareCustomCommandResult;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Forces to full the partitions whose content sets have changed sites-config commands, and queues
 * those commands for replay.
 */
public class SitesForcingToFullProcessor extends IndexingPlanProcessor {

  /**
   * @beaninfo description: Version of the class.
   */
  public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/SitesForcingToFullProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * If the sites-config customization changed, then for any logical partition associated with the impacted content
   * sets in the project or the indexing plan, we will perform a full extract and update the cache for replay of the
   * changed commands. A totally new sites-config forces the whole task to full.
   * 
   * 
   * @param pState
   * @param pResult
   * @return always SUCCESS
   */
  protected int runIndexingPlanProcess (IndexingPlanState pState, PipelineResult pResult) throws Exception {


    BaseSyncTask baseSyncTask = pState.getBaseSyncTask ();
    CustomIndexingPlan indexingPlan = pState.getIndexingPlan ();
    CustomizationIndexingManager cacheManager = pState.getCustomizationIndexingManager ();

    if (indexingPlan == null)
      throw new IndexLoaderException ("Error occured while processing indexing plan pipeline"); //$NON-NLS-1$

    CompareCustomCommandResult finalResult =
      cacheManager.getCacheChangedResult (CustomizationType.SITES_CONFIG);

    // Either nothing changed in the config and nothing to replay, or a new config file
    // which forces a full index
    if (finalResult == null || finalResult.isEquals ()) {
      // A null result counts as unchanged.
      return SUCCESS;
    }
    else if (finalResult.isTotallyNew ()) {
      // Every partition is affected, so the whole task goes full rather than building
      // per-partition entries.
      pState.setForcingToFull (true);
      return SUCCESS;
    }
    else if (finalResult.getChangedCommandsPerLPMap () == null || finalResult.getChangedCommandsPerLPMap ().isEmpty ()) {
      return SUCCESS;
    }
    // for each changed command force the partition that has it to full index
    else {
      // Keyed by shared id so changed content sets can be matched to partitions with a different
      // id.
      Map<String, LogicalPartition> contentSetsChanged = new HashMap<String, LogicalPartition> ();

      // translate the ids to logical partitions
      for (String contentSetId : finalResult.getChangedCommandsPerLPMap ().keySet ()) {
        // The changed-commands map is keyed by content set id, which resolves to a partition.
        LogicalPartition partition = ServiceFactory.getInstance ().getRoutingSystemService ()
            .getLogicalPartition (contentSetId);
        contentSetsChanged.put (partition.getSharedId (), partition);
      }


      Map<String, LogicalPartition> mapSharedProjectIdsToProjectLPs = new HashMap<String, LogicalPartition> ();

      // get all project logical partitions
      Set<LogicalPartition> logicalPartitions = ServiceFactory.getInstance ().getSyncService ()
          .getLogicalPartitionsToLock (baseSyncTask);
      for (LogicalPartition lpCur : logicalPartitions) {
        mapSharedProjectIdsToProjectLPs.put (lpCur.getSharedId (), lpCur);
      }

      // put the logical partitions from the custom indexing plan
      for (LogicalPartition partition : indexingPlan.getLogicalPartitions ()) {
        // Runs after the project partitions so that, for a shared id in both, the plan's own
        // object wins. Example: project and plan both hold shared id s1, and the plan's object is
        // the one set to full.
        mapSharedProjectIdsToProjectLPs.put (partition.getSharedId (), partition);
      }

      // for each logical partition available in the project, check if the content set corresponding to its partition
      // changed
      // if so then put the partition to full
      for (LogicalPartition logPart : mapSharedProjectIdsToProjectLPs.values ()) {
        if (contentSetsChanged.get (logPart.getSharedId ()) != null) {
          indexingPlan.put (logPart, CustomIndexingPlan.Type.FULL);
          // The changed partition's id is the key its commands were stored under, not the project
          // partition's id.
          String contentId = contentSetsChanged.get (logPart.getSharedId ()).getId ();
          // Only partitions of this project or plan get replayed; changed content sets outside
          // them are ignored.
          cacheManager.updateCacheForReplay ((CustomizationItemCommand) finalResult.getChangedCommandsPerLPMap ().get (contentId));
          pState.setUseCustomIndexingPlan (true);
        }
      }
    }
    return SUCCESS;
  }

}
