package atg.searchadmin.core.stage;

import atg.nucleus.GenericService;
import atg.search.SearchAdminException;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexLoaderSession;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.service.pipeline.PipelineManager;

/**
 * This component is responsible for providing a session to the environment to
 * perform operations against a particular environment. The session is used to
 * initiate operations, and also holds state necessary to customize stage
 * processing.
 * 
 */
public class IndexingPipelineSessionService extends GenericService
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexingPipelineSessionService.java#2 $$Change: 768601 $";

  /**
   * One head stage instance is handed to every session this component creates, so any state held
   * by the stage is shared across sessions.
   */
  IndexingPipelineStage2 mHeadStage;

  /**
   * @param pHeadStage the headStage to set.
   */
  public void setHeadStage(IndexingPipelineStage2 pHeadStage)
  {
    mHeadStage = pHeadStage;
  }

  /**
   * @return Returns the headStage.
   */
  public IndexingPipelineStage2 getHeadStage()
  {
    return mHeadStage;
  }

  /**
   * component used to look up the indexing environment of a project.
   */
  SearchProjectService mSearchProjectService;

  /**
   * @param pSearchProjectService the searchProjectService to set.
   */
  public void setSearchProjectService(SearchProjectService pSearchProjectService)
  {
    mSearchProjectService = pSearchProjectService;
  }

  /**
   * @return Returns the searchProjectService.
   */
  public SearchProjectService getSearchProjectService()
  {
    return mSearchProjectService;
  }

  /**
   * <code>createSession</code> initializes the session and returns it.
   * 
   * @param pSyncTask sync task driven by indexing
   * @param pLoaderSession session attached to the snapshot of the project
   * used for indexing
   * @param pPipelineManager pipeline manager
   * @param pCustomizationCacheManager customization cache manager
   * @return a <code>IndexingPipelineSession</code> value
   * @exception SearchAdminException if an error occurs
   */
  public IndexingPipelineSession createSession(SyncTask pSyncTask, IndexLoaderSession pLoaderSession, PipelineManager pPipelineManager, CustomizationIndexingManager pCustomizationCacheManager)
  throws SearchAdminException
  {
    IndexingPipelineSessionImpl sessionNew =
        new IndexingPipelineSessionImpl(pSyncTask, pLoaderSession ,  pPipelineManager, pCustomizationCacheManager);
    // Must come before initialize, which calls the head stage.
    sessionNew.setHeadStage(getHeadStage());
    // An environment override in the loader options takes precedence over the project's configured
    // environment.
    if( pLoaderSession.getOptions() != null && pLoaderSession.getOptions().getIndexingEnvironmentOverride() != null)
    {
      sessionNew.setIndexingEnvironment(pLoaderSession.getOptions().getIndexingEnvironmentOverride());
    }
    else
    {
      // Uses this component's configured service rather than the session's lazily looked-up one.
      sessionNew.setIndexingEnvironment( getSearchProjectService().getIndexingEnvironmentForProject( pSyncTask.getSearchProject() ) );
    }
    // Initialization comes last so that the environment and head stage are already in place when
    // stages initialize and the session starts accepting commands.
    sessionNew.initialize();
    
    return sessionNew;
  }

}
