package atg.searchadmin.core.pipeline.indexingplan;

import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.BaseSyncTask;

/**
 * Shared state passed through the indexing plan processors of one task.
 */
public class IndexingPlanState  {

  /**
   * @beaninfo description: Version of Class
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/IndexingPlanState.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Must not be null: the task and customization getters read through it.
   */
  private IndexingSessionImpl mSession;

  public BaseSyncTask getBaseSyncTask () {
    return mSession.getBaseSyncTask ();
  }


  public CustomizationIndexingManager getCustomizationIndexingManager () {
    return mSession.getCustomizationIndexingManager ();
  }

  /**
   * Indicates if one or more changes were found that require this task
   * to use the custom indexing plan instead of a complete full index.
   */
  private boolean mUseCustomIndexingPlan = false;

  public boolean isUseCustomIndexingPlan () {
    return mUseCustomIndexingPlan;
  }

  public void setUseCustomIndexingPlan (boolean pUseCustomIndexingPlan) {
    mUseCustomIndexingPlan = pUseCustomIndexingPlan;
  }

  /**
   * Expresses whether the indexing of the current baseSyncTask should happen in full instead of an incremental
   * update of the indexes.
   */
  private boolean mForcingToFull = false;

  public boolean isForcingToFull () {
    return mForcingToFull;
  }

  public void setForcingToFull (boolean pForcingToFull) {
    mForcingToFull = pForcingToFull;
  }

  /**
   * The custom indexing plan that should be passed to the extractor. May be null if no plan was set up.
   */
  private CustomIndexingPlan mIndexingPlan;

  public CustomIndexingPlan getIndexingPlan () {
    return mIndexingPlan;
  }

  public void setIndexingPlan (CustomIndexingPlan pIndexingPlan) {
    mIndexingPlan = pIndexingPlan;
  }

  /**
   * Constructor.
   * 
   * @param pSession the indexing session providing the sync task and customization manager
   */
  public IndexingPlanState (IndexingSessionImpl pSession) {
    mSession = pSession;
  }
}
