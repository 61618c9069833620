package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcationException;
import atg.dtm.UserTransactionDemarcation;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.BaseSyncTaskBaseType;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.transaction.SystemException;

/**
 * This service purges older, no longer referenced, search indexes.
 * In order to prevent cleanup from taking place these steps must be performed:
 * <ol>
 * <li>Navigate to the project in question
 * <li>Edit the project
 * <li>Clear the Auto-Cleanup durations
 * <li>Save the project
 * <li>Edit the project again
 * <li>Restore original Auto-Cleanup preferences for the project
 * </ol>
 * @beaninfo
 *      description: This service purges older, no longer referenced, search indexes.
 */
public class IndexCleanupService
  extends SchedulableService {
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/"
                                       + "searchadmin/repository/service/IndexCleanupService.java#2 $$Change: 768601 $";

  /**
   * Comparator for sorting SyncTasks
   */
  private static final Comparator<SyncTask> SYNC_TASK_COMPARATOR =
    new SyncTaskComparator();

  /**
   * Helper property holds a handle to the search project service
   */
  private SearchProjectService mSearchProjectService;

  /**
   * Helper property holds a handle to the synchronization service
   */
  private SyncService mSyncService;
  /**
   * Used only to reach the routing system service, which reports which search environments are
   * using an index; cleanup aborts when this is unset.
   */
  private HistoryService mHistoryService;

  /**
   * Sets the search project service.
   * @beaninfo
   *    description: Sets the search project service.
   *
   * @param pSearchProjectService -
   *             the search project service
   */
  public void setSearchProjectService(
    SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  /**
   * Gets the search project service.
   *
   * @return the search project service
   */
  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  /**
   * Sets the synchronization service.
   * @beaninfo
   *    description: The synchronization service.
   *
   * @param pSyncService -
   *             the synchronization service
   */
  public void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  /**
   * Gets the synchronization service.
   *
   * @return the synchronization service.
   */
  public SyncService getSyncService() {
    return mSyncService;
  }

  /**
   * Sets the HistoryService
   * @param pHistoryService - the HistoryService
   */
  public void setHistoryService(HistoryService pHistoryService) {
    mHistoryService = pHistoryService;
  }

  /**
   * Returns the HistoryService
   * @return the HistoryService
   */
  public HistoryService getHistoryService() {
    return mHistoryService;
  }

  /**
   * Scheduled service task to call the cleanIndexes method.
   *
   * @param pScheduler - scheduler
   * @param pJob - job
   */
  @Override
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    // Runs the whole cleanup on each scheduled call; every project is handled in its own
    // transaction.
    cleanIndexes();
  }

  /**
   * Do the actual work for this service.  Iterate across the
   * SearchProjects and determine if the underlying indexes can be cleaned up.
   * The logic is pretty complicated so I will take some time to explain what
   * we do.
   * <ol>
   * <li>Get the search projects
   * <li>For each project check
   * <ol>
   * <li> Are there any SyncTasks?
   * <li> Do the SyncTasks reference and Index?
   * <li> Are less than the minimum number of SyncTasks with Index's out there?
   * <li> If there are more than the minimum # of SyncTasks w/ Indexes then
   * SyncTasks are ordered and each task is checked against the project
   * preferences (has syncLastNDays, hasNMostRecentlySync).
   * <li> Continue checking until we are at the minimum number of SyncTasks to
   * retain.
   * <li> When we get to a SyncTask that fail the project checks then we will
   * consider the SyncTask for deletion.  The SyncTask and it's Index will be
   * marked to be deleted.  We check to see if the SyncTask across the project.
   * If for instance a SyncTask is currently repressented in the indexes then
   * do not delete it.  Also if another SyncTask references the same Index the
   * we deleting then we will not delete the Index.
   * <li> After we have our lists of SyncTasks and Index(es) to be deleted
   * based on the test we then check to see if the SyncTask to be deleted
   * is in use or if any another SyncTask references the same Index.
   * <li>If the checks pass then we delete the SyncTask and attempt to delete
   * the Index
   * </ol>
   * </ol>
   */
  public void cleanIndexes() {
    SearchProjectService searchProjectService = getSearchProjectService();
    SyncService syncService = getSyncService();
    // All three services are required; if any is missing, the run logs an error and returns before
    // anything is read or deleted.
    if (searchProjectService == null) {
      logError("SearchProjectService is null. Index cleanup aborted");
      return;
    }
    if (syncService == null) {
      logError("SyncService is null. Index cleanup aborted");
      return;
    }
    if (getHistoryService()==null) {
      logError("HistoryService is null. Index cleanup aborted");
      return;
    }
    try {
      Collection<SearchProject> searchProjects = searchProjectService.
        getSearchProjects();
      // Foreach SearchProject try to clean up unused indexes.
      for (SearchProject searchProject : searchProjects) {
        // One transaction per project, so a failure rolls back only that project's deletions; the
        // exception then leaves the project loop, and later projects wait for the next run.
        UserTransactionDemarcation xa = new UserTransactionDemarcation();
        boolean success = false;
        try {
          xa.begin();
          // Get Lastn days and most recently sync value. Set nMostRecentlySync
          // to minimum if its smaller than minimum value
          int minInactiveIndexes = searchProject.getMinInactiveIndexes();
          int syncLastNDays = searchProject.getSyncLastnDays();
          int nMostRecentlySync = searchProject.getNMostRecentlySync();
          // Raising nMostRecentlySync to the minimum keeps the count rule from asking for fewer
          // tasks than the minimum retained; e.g. a minimum of 3 and n of 1 gives n 3.
          if (nMostRecentlySync < minInactiveIndexes) {
            nMostRecentlySync = minInactiveIndexes;
          }
          Collection<SyncTask> syncTasks =
            syncService.getSyncTaskHistory(searchProject);
          // This counts all of the project's tasks, including those whose index is active.
          // Skipping here leaves success false, so the finally block marks the transaction
          // rollback-only before anything has been written.
          if (syncTasks.size() <= minInactiveIndexes) {
            // There are less Synctasks than the minimum. Move to the next
            // project
            continue;
          }
          // sorted set contains only SyncTasks with an Index set that are not
          // currently referenced by an active Environment status
          // this allows us to sort by their endTime (i.e. assumption is that there is an
          // index always associated with each syncTask whether there is or is not an index
          // currently associated it. if there is no index associated with a syncTask it means that
          // indexing failed (for example, a bug OR there is no indexing schedule  
          // and a syncTask was run 'resetAll' then 'indexAllEnv')
          // To Handle when the search index is missing and we still wanna perform index cleanup,
          //  null-check is done on Endtime while sorting the comparator of the syncTasks. 
          TreeSet<SyncTask> orderedSyncTasks =
            new TreeSet<SyncTask>(SYNC_TASK_COMPARATOR);
          // Deferred candidates are counted so they can be left out of the ranking when deferred
          // tasks are hidden.
          int deferredCount = 0;
          // Foreach syncTask determine if it is eligible for deletion.  This is
          // where we move from the end of the list of syncTasks to the beginning
          for (SyncTask syncTask : syncTasks) {
            String syncTaskId = syncTask.getId();
            if (syncTask.getIndex() != null) {
              // Check if the index is currently referenced in any active Search 
              // Environments and if is not, add it to the TreeSet.
              // Getting the indices that are currently referenced in any active
              // Search Environments two ways 
              //   1. TODO: Need metainformation in the index to determine membership of an 
              //    index to a search environment
              //   2. Getting Index History about search index ??? This is not valid
              //    because we can not associate a history with a search index because we can change envs in SE
              String indexId = syncTask.getIndex().getId();
              Collection<SearchEnvironment> searchEnvironmentsUsingIndex = 
                                            getHistoryService().getRoutingSystemService().getSearchEnvironmentsUsingIndex(syncTask.getIndex());
              // A task whose index any search environment still uses is never a candidate, so its
              // index cannot be deleted on this pass.
              boolean currentActive = !searchEnvironmentsUsingIndex.isEmpty();
              if (!currentActive) {
                vlogDebug("marking syncTask: {0} with index: {1} as inactive",
                          syncTaskId, indexId);
                orderedSyncTasks.add(syncTask);
                if (SyncTaskStatus.getDeferred().equals(syncTask.getStatus())) {
                  deferredCount++;
                }
              } else {
                vlogDebug("marking syncTask: {0} with index: {1} as ACTIVE",
                          syncTaskId, indexId);
              }
            } else {
              // Tasks without an index are always candidates.
              orderedSyncTasks.add(syncTask);
              if (SyncTaskStatus.getDeferred().equals(syncTask.getStatus())) {
                deferredCount++;
              }
            }
          }
          // we should discount the deferred tasks, if the show/hide property
          // is false
          int order = orderedSyncTasks.size();
          // When deferred tasks are hidden they do not count towards the minimum to retain.
          if (!syncService.isShowDeferredTasks()) {
            order -= deferredCount;
          }
          // With candidates at or below the minimum nothing is removed; as with the earlier skip,
          // the transaction ends rollback-only.
          if (order <= (minInactiveIndexes)) {
            continue;
          }
          // Get the oldest syncTask and move towards the most recent enforcing
          // the project constraints
          Set<SyncTask> toDelete = new HashSet<SyncTask>();
          Iterator<SyncTask> iSyncTasks = orderedSyncTasks.iterator();
          // order starts at the candidate count and drops by one per task walked from oldest to
          // newest, so it is the task's rank counted from the newest. The loop stops once only
          // minInactiveIndexes remain, and those newest candidates are never examined. Example: 6
          // candidates and a minimum of 2 means the four oldest are examined, with order 6, 5, 4
          // and 3.
          while (iSyncTasks.hasNext() && (order > minInactiveIndexes)) {
            SyncTask sync = iSyncTasks.next();
            String syncId = sync.getId();
            // false until this test is either passed or failed, if this option
            // is off we always delete the deferred ones
            boolean delete = false;
            if (!syncService.isShowDeferredTasks() && 
                    (SyncTaskStatus.getDeferred().equals(sync.getStatus()))) {
              // immediately delete this task and continue to the next
              delete = true;
              // Hidden deferred tasks were already left out of order, so this increment cancels
              // the decrement at the end of the loop and they use up no rank.
              order++;
            }
            if (!delete && searchProject.getHasSyncLastnDays()) {
              //Check for the synctask that were not completed but deferred
              //For those we will not have endTime
              // compare the complete date of the syncTask to the lastnDays value
              Timestamp completeTimestamp = sync.getEndTime();
              // Only deferred tasks lack an end time here; with the day rule on, they are marked
              // without an age check.
              if (completeTimestamp == null) {
                // If the deffered tasks are numberous ignore them and make
                // room for new ones to go through
                delete = true;
              } else {
                long currentTime = System.currentTimeMillis();
                long completeTime = completeTimestamp.getTime();
                // get age in days of the sync task (milliseconds in a day)
                double ageInDays = 
                  (currentTime - completeTime) / (24l * 60l * 60l * 1000l);
                // The division is done in long arithmetic before widening, so the age is truncated
                // to whole days: 36 hours gives 1.0. The test is strict, so with syncLastNDays 7 a
                // task 7 days old is kept and one 8 days old is marked.
                if (ageInDays > syncLastNDays) {
                  vlogDebug("syncTask: {0} is {1} old and will be considered for deletion. syncLastNDays = {2}",
                            syncId, ageInDays, syncLastNDays);
                  // Mark the syncTask for deletion
                  delete = true;
                }
              }
            }
            if (!delete && searchProject.getHasNMostRecentlySync()) {
              vlogDebug("syncTask: {0} is order #{1} out of {2} allowable syncTasks",
                        syncId, order, nMostRecentlySync);
              // With 6 candidates and nMostRecentlySync 4, the tasks ranked 6 and 5 are marked.
              if (order > nMostRecentlySync) {
                vlogDebug("marking syncTask: {0} for deletion due to order#",
                          syncId);
                delete = true;
              }
            }
            // The syncTask failed the checks
            if (delete) {
              vlogDebug("syncTask: {0} marked for possible deletion", syncId);
              toDelete.add(sync);
            }
            order--;
          }
          // Determine if the Index(es) associated with the SyncTasks can be
          // safely removed.
          Set<SyncTask> okToDelete = new HashSet<SyncTask>(toDelete.size());
          // Marking is tentative; a task is kept here if its index is the project's current index
          // or is shared with a task that is not being deleted.
          for (SyncTask sync : toDelete) {
            // Tasks without an index have no index to protect, so they skip the reference checks.
            if (sync.getIndex() == null) {
              // Sync Tasks with NULL indexes are safe to delete
              okToDelete.add(sync);
              continue;
            }
            String syncId = sync.getId();
            String syncIndexId = sync.getIndex().getId();
            // Got a live SyncTask @ project level. Can not be deleted
            if (searchProject.getCurrentIndex().getId().equals(syncIndexId)) {
              vlogDebug("syncTask: {0} is referenced by the project. will not delete",
                        syncId);
              continue;
            }
            // We are still here then we have eliminated a couple of possible
            // reference conflicts.  Now check if other SyncTasks are holding
            // on to the Index we want to delete.  This means they have the same
            // Index reference as this one.
            // assume that we will not find such syncTasks until we are
            // proven that it is not true
            boolean noRefs = true;
            // Scans all of the project's tasks, including those with active indexes that were
            // never candidates, since any of them holding the same index keeps it.
            for (SyncTask test1 : syncTasks) {
              String test1Id = test1.getId();
              if (syncId.equals(test1Id)) {
                continue;
              }
              if (null == test1.getIndex()) {
                continue;
              }
              if (test1.getIndex().getId().equals(syncIndexId)) {
                vlogDebug("syncTask: {0} references the same index ({1}) as syncTask: {2}",
                          syncId, syncIndexId, test1Id);
                // A sharing task that is itself being deleted does not block deletion.
                if (!toDelete.contains(test1)) {
                  vlogDebug("syncTask: {0}, not marked for deletion, shares an index reference with syncTask: {1}, which will not be deleted",
                            test1Id, syncId);
                  // Oh no, this syncTask references the index we want to delete
                  noRefs = false;
                  break;
                }
              }
            }
            if (noRefs) {
              vlogDebug("adding syncTask: {0} for deletion", syncId);
              okToDelete.add(sync);
            }
          }
          // Delete the syncTask and its index
          for (SyncTask sync : okToDelete) {
            String syncId = sync.getId();
            vlogDebug("deleting syncTask: {0}", syncId);
            // The task is deleted before its index; both happen in this project's transaction, so
            // a failure on either rolls back every deletion for the project.
            syncService.deleteSyncTask(syncId);
            // delete the index associated with this sync task
            SearchIndex index = sync.getIndex();
            if (index != null) {
              vlogDebug("deleting index: {0}", index.getId());
              searchProjectService.deleteIndex(index);
            }
          }
          success = true;
        } finally {
          if (!success) {
            xa.getUserTransaction().setRollbackOnly();
          }
          xa.end();
        }
      }

      // Unreferenced base tasks are removed in a separate transaction, after the per-project
      // transactions have ended.
      boolean success = false;
      UserTransactionDemarcation xa = new UserTransactionDemarcation();
      try {
        xa.begin();
        // delete BaseSyncTasks that aren't referenced
        Map<String, BaseSyncTask> baseSyncTaskMap =
          new HashMap<String, BaseSyncTask>();
        Set<String> referencedBaseSyncTaskIds = new HashSet<String>();
        for (BaseSyncTask task : syncService.getAllBaseSyncTasks()) {
          // Entries of the plain base type are the deletion candidates; any other entry is treated
          // as a SyncTask and marks both itself and its base task as in use.
          if (BaseSyncTaskBaseType.getBaseSyncTask().equals(task.getBaseType())) {
            baseSyncTaskMap.put(task.getId(), task);
          } else {
            referencedBaseSyncTaskIds.add(task.getId());
            referencedBaseSyncTaskIds.add(((SyncTask)task).getBaseSyncTaskId());
          }
        }

        for (SyncTaskDefinition task :
            syncService.getAllSyncTaskDefinitions()) {
          // A base task used by a task definition is kept.
          referencedBaseSyncTaskIds.add(task.getBaseSyncTask().getId());
        }
        // A failure to read the queued tasks is logged, and no base task is deleted on this pass.
        try {
          for (QueuedTask task :
              searchProjectService.getServiceFactory().getJobQueueingService()
                .getAllQueuedTasks()) {
            referencedBaseSyncTaskIds.add(task.getBaseSyncTaskId());
          }
        } catch (FinderException e) {
          vlogError(e, "Unable to retrieve all queued tasks");
          baseSyncTaskMap.clear();
        }
        // What remains are the base tasks that no sync task, definition or queued task refers to.
        baseSyncTaskMap.keySet().removeAll(referencedBaseSyncTaskIds);
        for (BaseSyncTask task : baseSyncTaskMap.values()) {
          vlogDebug("deleting baseSyncTask: {0}", task.getId());
          syncService.deleteBaseSyncTask(task.getId());
        }
        success = true;
      } finally {
        if (!success) {
          xa.getUserTransaction().setRollbackOnly();
        }
        xa.end();
      }
    } catch (SystemException e) {
      logError(e);
    } catch (TransactionDemarcationException e) {
      logError(e);
    } catch (EJBException e) {
      logError(e);
    } catch (PersistenceException e) {
      logError(e);
    } catch (ObjectNotFoundException e) {
      logError(e);
    } catch (RoutingRepositoryException e) {
      logError(e);
    }
  }

  /**
   * Helper class that is used to sort sync tasks.
   */
  private static class SyncTaskComparator
    implements Comparator<SyncTask> {
    public static final String CLASS_VERSION = "$Id: //application/"
                                               + "SearchAdmin/version/10.2/common/src/java/atg/searchadmin/"
                                               + "repository/service/IndexCleanupService.java#2 $$Change: 768601 $";

    /**
     * Compare the to SyncTask. This is used to sort synctasks.
     * We sort based on the completeDates 
     * @param s1 -
     *            the first sync task to compare 
     * @param s2 -
     *            the second sync task to compare 
     * @return int -
     *         0-s1 and s2 are equal or both are null 1-s1 is greater than s2
     *         -1-s1 is less than s2
     */
    @Override
    public int compare(SyncTask s1,
                       SyncTask s2) {
      //Handle null values when checking dates of sync
      //Deferred synctask does not have completeDate
      if (s1 == null) {
        if (s2 == null) {
          return 0; //both SyncTasks are null return 0;
        } else {
          return -1; //s1 is null but s2 is not so we return -1 and is s1 less than s2
        }
      } else if (s2 == null) {
        return 1; //s2 is null but s1 is not so we return 1 and s1 is greater then s2
      }
      // Tasks with no end time sort before all completed ones, so the cleanup walk examines them
      // first, as if they were the oldest.
      if (s1.getEndTime() == null) {
        if (s2.getEndTime() == null) {
          return s1.getId().compareTo(s2.getId()); //endTime of both SyncTasks are null, order by id
        } else {
          return -1; //endTime of s1 is null but s2 is not so we return -1 and is s1 less than s2
        }
      } else if (s2.getEndTime() == null) {
        return 1; //endTime of s2 is null but s1 is not so we return 1 and is s1 greater then s2
      }      
      // Completed tasks sort by end time, oldest first.
      int result = s1.getEndTime().compareTo(s2.getEndTime());
      return result != 0 ? result : s1.getId().compareTo(s2.getId());
    }

    /**
     * Are the two SyncTasks equal
     *
     * @param o1 - Object to be compared
     * @return boolean true if the objects are equal, else false
     */
    @Override
    public boolean equals(Object o1) {
      return true;
    }
  }
}
