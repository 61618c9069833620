package atg.searchadmin.repository.service;

import atg.repository.RemovedItemException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.IndexingSummary;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.HistoryData;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.exception.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.ejb.FinderException;

/**
 * Derives display dates, status and deployment state for SyncTask history, and deletes history
 * entries with their step statuses.
 */
public class HistoryService
  extends SearchAdminService
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/HistoryService.java#2 $$Change: 768601 $";
  private RoutingSystemService mRoutingSystemService;
  public static final String RUNNING_ESTIMATION = "running_estimation";
  public static final String RUNNING_WITH_ERROR = "running_with_error";
  public static final String RUNNING = "running";
  public static final String FINISHED_WITH_ERROR = "finished_with_error";
  public static final String FINISHED = "finished";

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService routingSystemService) {
    mRoutingSystemService = routingSystemService;
  }

  public Date getCurrentStart(SyncTask pTask)
  {
    return pTask.getStartTime();
  }


  public Date getCurrentEnd(SyncTask pTask)
  {
    return pTask.getEndTime();
  }


  public String getCurrentStatus(SyncTask pTask)
  {
    String status;
    IndexingSummary summary = getIndexingSummary(pTask);
    // An end time means finished, otherwise running. While running, an estimation in progress
    // takes precedence over errors, and any error count above zero selects the error variant.
    if (pTask.getEndTime() == null){      
      if (summary.isEstimationRunning()){
        status = RUNNING_ESTIMATION;
      } else if (summary.getErrorCount() > 0) {
        status = RUNNING_WITH_ERROR;
      } else {
        status = RUNNING;
      }     
    } else {
        if (summary.getErrorCount() > 0){
          status = FINISHED_WITH_ERROR;
        }else {
          status = FINISHED;
        }
      }    
    return status;
  }

  public IndexingSummary getIndexingSummary(SyncTask pTask) {
    IndexingSummary activitySummary = null;
    // Never returns null. A missing index, a removed task, or an index item removed while reading
    // its summary all yield an empty IndexingSummary. Status then reads as plain running or
    // finished.
    if(pTask.getIndex()!=null && !pTask.isRemoved()){
      try {
        activitySummary = pTask.getIndex().getIndexingSummary();
      } catch (RemovedItemException e){
         // A removed index item is treated like no index, logged only at debug level.
         if (isLoggingDebug()){
           logDebug(e);
         }
      }
    }
    if (activitySummary == null){
       activitySummary = new IndexingSummary();
    }
    return activitySummary;
  }

  /**
   * Returns the search environment selections of the SyncTask.
   *
   * @param pTask the SyncTask
   * @return Collection of search environment selections
   */
  public Collection getCurrentDeployedTo(SyncTask pTask)
  {
    return pTask.getSearchEnvironmentSelections();
  }


  /**
   * If the SyncTask has any search environment selections, then the SyncTask
   * is considered active.
   *
   * @param pTask the SyncTask
   * @return whether the SyncTask has any search environment selection
   */
  public boolean getCurrentActive(SyncTask pTask)
  {
    // Active means at least one search environment selection exists. This relies on
    // getSearchEnvironmentSelections returning a non-null collection.
    return !getCurrentDeployedTo(pTask).isEmpty();
  }


  /**
   *
   * @param pSearchProject the SearchProject to get deployed SyncTasks for.
   * @return A List containing the finished SyncTasks whose general status is succeeded.
   * @throws ObjectNotFoundException
   */
  public List<SyncTask> getDeployedSyncTasks(SearchProject pSearchProject)
    throws ObjectNotFoundException
  {
    List<SyncTask> result = new ArrayList<SyncTask>();

    SyncService syncService = ServiceFactory.getInstance().getSyncService();

    // With no history at all, an empty list is returned without querying finished tasks.
    if(!syncService.getSyncTaskHistory(pSearchProject).isEmpty()) {
      result = new ArrayList<SyncTask>();

      Collection<SyncTask> syncTasks = syncService.getFinishedSyncTasks(pSearchProject);

      for(SyncTask syncTask : syncTasks) {
        // Only tasks whose general status equals Succeeded are kept, in the order
        // getFinishedSyncTasks returns them.
        if(SyncStepStatusStatus.getSucceeded().equals(syncService.getSyncTaskGeneralStatus(syncTask))) {
          result.add(syncTask);
        }
      }
    }

    return result;
  }

  /**
   * Delete the given History entry. This includes removing the relationship
   * to its SyncStepStatus items, then deleting those SyncStepStatus items,
   * as well as the History entry itself.
   * @param pId of the History Entry
   * @throws ObjectNotFoundException
   * @throws PersistenceException
   * @throws FinderException
   */
  public void deleteHistoryEntry (String pId)
      throws ObjectNotFoundException, FinderException, PersistenceException {
      HistoryData histEntry = getRepositoryHomes().getHistoryDataHome().findByPrimaryKey(pId);
      // Step ids are copied out first, because clear() below empties the collection being read.
      Collection syncStepStatuses = new HashSet();
      if (null != histEntry.getSyncStepStatuses()){
        Iterator iter = histEntry.getSyncStepStatuses().iterator();
        while (iter.hasNext()){
          SyncStepStatus stepStatus = (SyncStepStatus) iter.next();
          syncStepStatuses.add(stepStatus.getId());
        }
        // The relationship is cleared and written before any step is deleted, so the entry never
        // references a deleted step.
        histEntry.getSyncStepStatuses().clear();
        histEntry.writeInstance();
        Iterator iter1 = syncStepStatuses.iterator();
        while (iter1.hasNext()){
          String stepStatusId = (String)iter1.next();
          // A step that cannot be found throws FinderException. The remaining steps and the entry
          // are then left undeleted, while the cleared relationship has already been written.
          deleteSyncStep(stepStatusId);
        }
      }
      // The entry itself is deleted last, through the same deleteCollection path used for each
      // step.
      ArrayList itemsToDelete = new ArrayList();
      itemsToDelete.add(histEntry);
      getRepositoryService().deleteCollection(itemsToDelete);
  }


  /**
   * Delete a single SyncStepStatus
   * @param pId of the SyncStepStatus
   * @throws ObjectNotFoundException
   * @throws PersistenceException
   * @throws FinderException
   */
  private void deleteSyncStep (String pId)
      throws ObjectNotFoundException, FinderException, PersistenceException {

    SyncStepStatus stepStatus = getRepositoryHomes().getSyncStepStatusHome().findByPrimaryKey(pId);
    ArrayList itemsToDelete = new ArrayList();
    itemsToDelete.add(stepStatus);
    getRepositoryService().deleteCollection(itemsToDelete);
  }
}
