/*
 * Records an indexing run's results on the sync task's search project inside one transaction. The
 * task type decides whether a full index is forced next time or the session's search index becomes
 * current, and a clean partition clears the force flag. For complete, incremental and custom tasks
 * the project's shared content source target ids are swapped for the session's new ones. Any
 * failure inside the transaction is rethrown as an IndexLoaderException.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.RemoveException;

public class UpdateProjectProcessor extends AbstractIndexingProcessor {
  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/UpdateProjectProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession)
      throws IndexLoaderException {
    
    IndexerImpl indexLoader = pSession.getIndexer();
    
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // The transaction must open before any project change so that the project fields, the
      // removed target ids and the new ones are all written together.
      td.begin(indexLoader.getTransactionManager(), 3);
    } catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }

    try {
      SyncTask syncTask = pSession.getSyncTask();
      SearchProject project = pSession.getSyncTask().getSearchProject();
  
      // A deploy-only task leaves both the current index and the force flag untouched; every other
      // type except deploy-historical moves the project to the session's index.
      if (SyncTaskTypeEnum.getDeployHistorical().equals(syncTask.getTaskType().getEnum())) {
        project.setForceFullIndex(true);
      } else if (!SyncTaskTypeEnum.getDeployOnly().equals(syncTask.getTaskType().getEnum())){
        project.setCurrentIndex(pSession.getSearchIndex());
      }
      
      // No full index needs to be forced if the sync task uses a clean partition
      if (indexLoader.getSyncService().isSyncTaskUsingCleanPartition(pSession.getSyncTask())) {
        // This check runs after the type branch, so it overrides it: a deploy-historical task on a
        // clean partition ends with the force flag false.
        project.setForceFullIndex(false);
      }
      
      if (SyncTaskTypeEnum.getComplete().equals(syncTask.getTaskType().getEnum())
          || SyncTaskTypeEnum.getIncremental().equals(syncTask.getTaskType().getEnum())
          || SyncTaskTypeEnum.getCustom().equals(syncTask.getTaskType().getEnum())) {

        // Replace the project's shared content source target ids with the new ones

        Map<String, ContentSourceTargetIds> mapCssIdToIndexIdMap = 
            project.getSharedContentSourceIdToTargetIds();
        // The loop iterates a copy of the values rather than the map's live view while the entries
        // are being removed.
        List<ContentSourceTargetIds> listCsti = new ArrayList<ContentSourceTargetIds>(mapCssIdToIndexIdMap.values());

        try {
          for (ContentSourceTargetIds csti : listCsti) {
            csti.remove();
          }
        } catch (RemoveException e) {
          // The error goes to the session as non-fatal and the new ids are still written, but
          // entries after the failing one in the list are not removed.
          pSession.notifyError(e, false);
          // Keep going
        } 
        
        mapCssIdToIndexIdMap = pSession.getNewSharedContentSourceIdToLastUpdatedTargetIds();
        ArrayList<Map.Entry<String, ContentSourceTargetIds>> alistCSTIs = 
            new ArrayList<Map.Entry<String,ContentSourceTargetIds>>(mapCssIdToIndexIdMap.entrySet());
  
        // Each new entry is tied to this project and to its map key as the shared content source
        // id before it is written.
        for (Map.Entry<String, ContentSourceTargetIds> entryCur : alistCSTIs) {
          ContentSourceTargetIds csti = entryCur.getValue();
          csti.setSearchProject(project);
          csti.setSharedContentSourceId(entryCur.getKey());
          csti.writeInstance();
        }
      }
      
      project.writeInstance();
    } catch (Exception e) {
      // This also covers the unchecked exceptions from the writes; the transaction is still ended
      // in the finally block.
      throw new IndexLoaderException(e);
    } finally {
      // end transaction
      try {
        td.end();
      } catch (TransactionDemarcationException e) {
        // A failure to end the transaction is only logged, so the method still returns 1.
        vlogError(e, "[{0}] Unexpected error during ending transaction", pSession); //$NON-NLS-1$
      }
    }
    return 1;
  }  
}
