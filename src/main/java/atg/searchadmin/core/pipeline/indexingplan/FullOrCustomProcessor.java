package atg.searchadmin.core.pipeline.indexingplan;

import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.service.pipeline.PipelineResult;

/**
 * First processor of the chain: decides between forcing the task to full and starting an empty
 * custom plan.
 */
public class FullOrCustomProcessor extends IndexingPlanProcessor {

  /**
   * @beaninfo description: Version of the class.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/FullOrCustomProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Checks if the sync task has to be forced to a full index, and if yes then
   * fires a forcing to full. Otherwise sets up an empty custom indexing plan.
   * 
   * @param pState
   * @param pResult
   * @return 0 if no custom indexing plan is to be built, otherwise SUCCESS
   */
  protected int runIndexingPlanProcess (IndexingPlanState pState, PipelineResult pResult) {
    BaseSyncTask baseSyncTask = pState.getBaseSyncTask ();
    CustomizationIndexingManager cacheManager = pState.getCustomizationIndexingManager();

    boolean bDeployOnlyOrHistorical = (SyncTaskTypeEnum.getDeployOnly ().equals (baseSyncTask.getTaskType().getEnum()) ||
                                       SyncTaskTypeEnum.getDeployHistorical ().equals (baseSyncTask.getTaskType().getEnum()));

    // first of all we need to see if we need to force this task to full index
    SyncService syncService = ServiceFactory.getInstance ().getSyncService ();

    // the task can be forced if it indexes without a clean partition or if it is a full selected content task
    boolean forcableTask = (!bDeployOnlyOrHistorical && !syncService.isSyncTaskUsingCleanPartition(baseSyncTask)) ||
                           syncService.getSyncTaskType (SyncTaskTypeEnum.getFullSelectedContent ()).equals (baseSyncTask.getTaskType ());

    // nullified the cache or force full index is true
    boolean shouldForce = baseSyncTask.getSearchProject ().isForceFullIndex () ||
                          baseSyncTask.getSearchProject ().getCurrentIndex () == null ||
                          cacheManager.isEmptyCache ();

    if (forcableTask && shouldForce) {
      // request forcing to full through setting a state flag and then returning 0.
      pState.setForcingToFull (true);
      // No plan is stored here; later processors in this package throw IndexLoaderException on a
      // null plan.
      return 0;
    }

    // Otherwise just, set up a custom indexing plan
    boolean bDeployHistorical = SyncTaskTypeEnum.getDeployHistorical ().equals (baseSyncTask.getTaskType().getEnum());

    // if a clean partition is used with all content sources, or for historical deploys, don't create an indexing plan
    if ((syncService.isSyncTaskUsingCleanPartition(baseSyncTask) && baseSyncTask.isIncludeAllContentSources()) ||
        bDeployHistorical) {
      // Also returns 0 with no plan and without setting forcing to full.
      return 0;
    }

    CustomIndexingPlan indexingPlan = new CustomIndexingPlan ();
    // No default type; later processors add partitions one at a time.
    indexingPlan.setDefaultType (null);
    pState.setIndexingPlan (indexingPlan);

    return SUCCESS;
  }

}
