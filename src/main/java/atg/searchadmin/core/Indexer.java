package atg.searchadmin.core;

import atg.nucleus.GenericService;
import atg.nucleus.Validateable;
import atg.nucleus.ValidationException;
import atg.search.SearchAdminException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.service.dynamo.LangLicense;
import atg.service.lockmanager.ClientLockManager;
import atg.service.pipeline.PipelineManager;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * The base class for those classes designed to execute Sync tasks.
 */
public abstract class Indexer extends GenericService implements Validateable {
  /**
   * Class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/Indexer.java#2 $$Change: 768601 $";

  /**
   * The prefix for the identifier of the cluster-wide lock that is used to
   * prevent overlapping of synchronizations for the same project.
   */
  public static final String PROJECT_LOCK_PREFIX = "atg.searchadmin.core.IndexLoader.projectLock-";

  /**
   * The prefix for the identifier of the cluster-wide lock that is used to
   * prevent overlapping of synchronizations for the same logical partition.
   */
  public static final String LOGICAL_PARTITION_LOCK_PREFIX = "atg.searchadmin.core.IndexLoader.logicalPartition-";

  /**
   * The error message shown when try to execute a synch task from a wrong
   * version.
   */
  public static final String CONFIRM_MESSAGE_NOT_VALID_TASK = "The selected indexing task is no longer available in the current version, "
      + "please create a new indexing task.";

  /** Resource bundle name for this indexer */
  static final String MY_RESOURCE_NAME = "atg.searchadmin.SearchAdminLicenseResources";

  /** resource bundle for this indexer */
  static ResourceBundle sResourceBundle = null;

  /**
   * get in resource bundle
   * 
   * @return resource bundle
   */
  static ResourceBundle getResourceBundle() {
    // The bundle is loaded on first use with the licensed default locale. Later calls return the
    // cached instance.
    if (sResourceBundle == null) {
      sResourceBundle = java.util.ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
    }

    return sResourceBundle;
  }

  /**
   * The nucleus path to the SyncService that the Indexer needs to track
   * synchronization progress.
   */
  private String mSyncServicePath;

  /**
   * Set the nucleus path to the SyncService that the Indexer needs to track
   * synchronization progress.
   * 
   * @param pSyncServicePath the nucleus path to the SyncService that the
   * IndexLoader needs to track synchronization progress.
   */
  public synchronized void setSyncServicePath(String pSyncServicePath) {
    mSyncServicePath = pSyncServicePath;
  }

  /**
   * Get the nucleus path to the SyncService that the Indexer needs to track
   * synchronization progress.
   * 
   * @return the nucleus path to the SyncService that the Indexer needs to
   * track synchronization progress.
   */
  public synchronized String getSyncServicePath() {
    return mSyncServicePath;
  }

  /**
   * The SyncService that the Indexer needs to track synchronization progress.
   */
  private SyncService mSyncService;

  /**
   * Set the SyncService that the Indexer needs to track synchronization
   * progress.
   * 
   * @param pSyncService the SyncService that the Indexer needs to track
   * synchronization progress.
   */
  public synchronized void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  /**
   * Get the SyncService that the Indexer needs to track synchronization
   * progress.
   * 
   * @return the SyncService that the Indexer needs to track synchronization
   * progress.
   */
  public SyncService getSyncService() {
    // The service is resolved from the nucleus path only on first access and only when no instance
    // was set directly. After that, the path is no longer consulted. With neither an instance nor
    // a path, null is returned.
    if ((mSyncService == null) && (getSyncServicePath() != null)) {
      setSyncService((SyncService) resolveName(getSyncServicePath()));

      // A path that resolves to nothing fails at once with a RuntimeException naming the path,
      // instead of handing null to the caller.
      if (mSyncService == null) {
        throw new RuntimeException("Failed to resolve " + getSyncServicePath());
      }
    }

    return mSyncService;
  }

  /**
   * The RoutingSystemService used to locate ContentSources responsible for
   * indexing an item in a particular repository.
   */
  private RoutingSystemService mRoutingSystemService;

  /**
   * Set the RoutingSystemService used to locate ContentSources responsible for
   * indexing an item in a particular repository.
   * 
   * @param pRoutingSystemService the RoutingSystemService used to locate
   * ContentSources responsible for indexing an item in a particular
   * repository.
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Get the RoutingSystemService used to locate ContentSources responsible for
   * indexing an item in a particular repository.
   * 
   * @return the RoutingSystemService used to locate ContentSources responsible
   * for indexing an item in a particular repository.
   */
  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  /**
   * The TransactionManager.
   */
  private TransactionManager mTransactionManager;

  /**
   * Set the TransactionManager.
   * 
   * @param pTransactionManager the TransactionManager.
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * Get the TransactionManager.
   * 
   * @return the TransactionManager.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * The ClientLockManager.
   */
  private ClientLockManager mLockManager;

  /**
   * Set the ClientLockManager.
   * 
   * @param pLockManager the ClientLockManager.
   */
  public void setLockManager(ClientLockManager pLockManager) {
    mLockManager = pLockManager;
  }

  /**
   * Get the ClientLockManager.
   * 
   * @return the ClientLockManager.
   */
  public ClientLockManager getLockManager() {
    return mLockManager;
  }

  /**
   * The lock timeout.
   */
  private long mProjectLockTimeout;

  /**
   * Get the lock timeout.
   * 
   * @return the lock timeout.
   */
  public long getProjectLockTimeout() {
    return mProjectLockTimeout;
  }

  /**
   * Set the lock timeout.
   * 
   * @param pProjectLockTimeout the lock timeout.
   */
  public void setProjectLockTimeout(long pProjectLockTimeout) {
    mProjectLockTimeout = pProjectLockTimeout;
  }

  /**
   * The 'excecuteSyncTaskInSeparateThread' property defines whether search
   * index adapter will start indexing task in a separate thread or not. This
   * option allows to perform synchronization task in calling thread. The
   * default value is true - start synchronizations in a separate threads.
   */
  private boolean mExecuteSyncTaskInSeparateThread = true;

  /**
   * Returns property 'executeSyncTaskInSeparateThread'.
   * 
   * @return property 'executeSyncTaskInSeparateThread'.
   */
  public boolean isExecuteSyncTaskInSeparateThread() {
    return mExecuteSyncTaskInSeparateThread;
  }

  /**
   * Sets property 'executeSyncTaskInSeparateThread'.
   * 
   * @param pExecuteSyncTaskInSeparateThread new value for property
   * 'executeSyncTaskInSeparateThread'
   */
  public void setExecuteSyncTaskInSeparateThread(boolean pExecuteSyncTaskInSeparateThread) {
    mExecuteSyncTaskInSeparateThread = pExecuteSyncTaskInSeparateThread;
  }

  /**
   * The 'maxIndexingThreadsCount' defines the maximum number of simultaneous
   * running indexing threads. Value 0 means that count of indexing threads is
   * not limited. Set non-zero value to limit count of indexing threads. Set
   * zero value to not limit count of indexing threads.
   */
  private int mMaxIndexingThreadsCount;

  /**
   * Returns property 'maxIndexingThreadsCount'.
   * 
   * @return property 'maxIndexingThreadsCount'.
   */
  public int getMaxIndexingThreadsCount() {
    return mMaxIndexingThreadsCount;
  }

  /**
   * Sets property 'maxIndexingThreadsCount'.
   * 
   * @param pMaxIndexingThreadsCount new value for property
   * 'maxIndexingThreadsCount'
   */
  public void setMaxIndexingThreadsCount(int pMaxIndexingThreadsCount) {
    mMaxIndexingThreadsCount = pMaxIndexingThreadsCount;
  }

  /**
   * PipelineManager that is used to run IndexingChain and IndexingPlanChain.
   */
  private PipelineManager mPipelineManager;

  /**
   * Returns property 'pipelineManager'.
   * 
   * @return property 'pipelineManager'.
   */
  public PipelineManager getPipelineManager() {
    return mPipelineManager;
  }

  /**
   * Sets property 'pipelineManager'.
   * 
   * @param pPipelineManager new value for property 'pipelineManager'
   */
  public void setPipelineManager(PipelineManager pPipelineManager) {
    mPipelineManager = pPipelineManager;
  }

  /**
   * sitesForceToFullDelay property
   */
  private int mSitesForceToFullDelay;

  /**
   * Sites force to full delay
   * 
   * @return sitesForceToFullDelay
   */
  public int getSitesForceToFullDelay() {
    return mSitesForceToFullDelay;
  }

  /**
   * Sites force to full delay
   * 
   * @param pSitesForceToFullDelay
   */
  public void setSitesForceToFullDelay(int pSitesForceToFullDelay) {
    mSitesForceToFullDelay = pSitesForceToFullDelay;
  }

  /**
   * Get currently executing tasks.
   * 
   * @return array of currently running IndexingSessions.
   */
  public abstract IndexingSession[] getExecutingSessions();

  /**
   * 
   * Execute specified SyncTask.
   * 
   * @param pBaseSyncTask the SyncTask to execute.
   * @param pOptions the SynchronizationOptions defining parameters of task
   * execution or null to use default options.
   * @return SyncTask if it was executed, or null if the task was queued.
   * @throws SearchAdminException if any errors occurs.
   */
  public abstract SyncTask executeSyncTask(BaseSyncTask pBaseSyncTask, SynchronizationOptions pOptions)
      throws SearchAdminException;

  /**
   * Save specified BaseSyncTask and add to the tasks queue.
   * @param pBaseSyncTask BaseSyncTask to store in queue.
   */
  public void saveAndEnqueBaseSyncTask(BaseSyncTask pBaseSyncTask) {
    // The task is saved before it is queued, so the queue entry, which carries only the Id, refers
    // to a stored task.
    getSyncService().saveBaseSyncTask(pBaseSyncTask);
    ServiceFactory.getInstance().getJobQueueingService().enqueueJob(pBaseSyncTask.getId());
  }

  /**
   * Return IndexingSession that should process SyncTask with specified Id. This
   * can work with both Base or Real sync task as input parameters
   * 
   * @param pSyncTaskId Id of currently running SyncTask.
   * @return IndexingSession that executing SyncTask with specified Id.
   */
  private IndexingSession getIndexLoaderSessionBySyncTaskId(String pSyncTaskId) {
    IndexingSession sessionFound = null;
    IndexingSession[] sessions = getExecutingSessions();

    // The Id is matched against SyncTask Ids first and only then against BaseSyncTask Ids, so a
    // SyncTask match wins. pSyncTaskId must not be null. Returns null when no session matches.
    for (int i = 0; i < sessions.length; i++) {
      if (pSyncTaskId.equals(sessions[i].getSyncTask().getId())) {
        sessionFound = sessions[i];
        break;
      }
    }

    if (sessionFound == null) {
      for (int i = 0; i < sessions.length; i++) {
        if (pSyncTaskId.equals(sessions[i].getBaseSyncTask().getId())) {
          sessionFound = sessions[i];
          break;
        }
      }
    }

    return sessionFound;
  }

  /**
   * Get the estimation UserInputCallback for the thread processing SyncTask
   * with the specified Id. This can work with both Base or Real sync task as
   * input parameters
   * @param pSyncTaskId Id of the SyncTask to obtain callback for.
   * @param pOnlyIfWaiting return null if it's not waiting. This makes sure that
   * we are not trying to clean up old sessions.
   * @return UserInputCallback for thread currently processing SyncTask with
   * specified Id. or null if this SyncTask is not currently executing.
   */
  public synchronized UserInputCallback getEstimationResultCallbackBySyncTaskId(String pSyncTaskId, boolean pOnlyIfWaiting) {

    IndexingSession sessionFound = getIndexLoaderSessionBySyncTaskId(pSyncTaskId);
    if (sessionFound == null) {
      return null;
    }

    // With pOnlyIfWaiting set, null is returned when the session has no callback or its callback
    // is not currently waiting. This way, a session whose prompt has passed is not answered.
    if (pOnlyIfWaiting && (sessionFound.getEstimationCallback() == null || !sessionFound.getEstimationCallback().isWaiting())) {
      return null;
    }

    return sessionFound.getEstimationCallback();
  }

  /**
   * Get the forcing full UserInputCallback for the thread processing SyncTask
   * with the specified Id. This can work with both Base or Real sync task as
   * input parameters
   * @param pSyncTaskId Id of the SyncTask to obtain callback for.
   * @param pOnlyIfWaiting return null if it's not waiting. This makes sure that
   * we are not trying to clean up old sessions.
   * @return UserInputCallback for thread currently processing SyncTask with
   * specified Id. or null if this SyncTask is not currently executing.
   */
  public synchronized UserInputCallback getForcingFullCallbackBySyncTaskId(String pSyncTaskId, boolean pOnlyIfWaiting) {
    IndexingSession sessionFound = getIndexLoaderSessionBySyncTaskId(pSyncTaskId);
    if (sessionFound == null) {
      return null;
    }

    // Same rule as the estimation callback: with pOnlyIfWaiting set, an absent or non-waiting
    // callback yields null.
    if (pOnlyIfWaiting && (sessionFound.getForcingToFullCallback() == null || !sessionFound.getForcingToFullCallback().isWaiting())) {
      return null;
    }

    return sessionFound.getForcingToFullCallback();
  }

  /**
   * Cancel synchronization in a separate thread which processing project with
   * specified Id.
   * @param pProjectId the Id of the project which synchronization should be
   * cancelled.
   * @return false if there are no executing sessions or a matching session was
   * not spawned in a separate thread, true otherwise.
   */
  public synchronized boolean cancelIndexingThreadByProjectId(String pProjectId) {
    IndexingSession[] sessions = getExecutingSessions();
    // A null or empty session array means there is nothing to cancel.
    if ((sessions == null) || sessions.length == 0) {
      return false;
    }

    // The result starts true and turns false if any matching session ran in the calling thread.
    // Every matching session that has its own thread is still stopped. A project with no executing
    // session also returns true.
    boolean cancelled = true;
    for (int i = 0; i < sessions.length; i++) {
      // Several sessions can belong to the same project, so the loop checks all of them rather
      // than stopping at the first match.
      if (pProjectId.equals(sessions[i].getBaseSyncTask().getSearchProject().getId())) {
        if (sessions[i].getThread() == null) {
          if (isLoggingWarning()) {
            logWarning("Cannot cancel the synchronization for project " + pProjectId + " because it was " + "not spawned in a separate thread.");
          }
          cancelled = false;
        } else {
          sessions[i].getThread().stop();
        }
      }
    }

    return cancelled;
  }

  /**
   * Cancel synchronization in a separate thread which processing SyncTask with
   * specified Id.
   * @param pSyncTaskId the Id of the SyncTask which synchronization session
   * should be cancelled.
   * @return true if synchronization was cancelled and false if no indexing
   * thread exists for SyncTask with specified Id.
   */
  public synchronized boolean cancelIndexingThreadBySyncTaskId(String pSyncTaskId) {
    // If the task is deferred, remove its entry from the job queue.
    try {
      // A deferred task sits in the job queue rather than in an executing session, so its queue
      // entry is removed before any session is looked up. Any exception in this step is logged and
      // swallowed, so the session cancellation below still runs.
      SyncTask syncTask = getSyncService().getSyncTaskById(pSyncTaskId);
      if (SyncTaskStatus.getDeferred().equals(syncTask.getStatus())) {
        JobQueueingService jqs = ServiceFactory.getInstance().getJobQueueingService();
        QueuedTask queuedTask = jqs.findJobInQueue(syncTask.getBaseSyncTaskId());
        if (queuedTask != null) {
          jqs.deleteQueuedTask(queuedTask.getId());
          // The status is cleared and saved only when a queue entry was actually found and
          // deleted. A deferred task with no queue entry keeps its status.
          syncTask.setStatus(null);
          getSyncService().saveSyncTask(syncTask);
        }
      }
    }
    catch (Exception e) {
      vlogError(e, "Exception during deleting a queued entry for a deferred task");
    }

    // If no session is executing, the result is false, even when a queued entry was just removed
    // above.
    IndexingSession sessionFound = getIndexLoaderSessionBySyncTaskId(pSyncTaskId);

    if (sessionFound == null) {
      return false;
    }

    // A session run in the caller's thread has no thread of its own to stop, so it cannot be
    // cancelled here.
    if (sessionFound.getThread() == null) {
      if (isLoggingWarning()) {
        logWarning("Cannot cancel the synchronization for sync task " + pSyncTaskId + " because it was not spawned in a separate thread.");
      }

      return false;
    }
    sessionFound.getThread().stop();

    return true;
  }

  /**
   * Creates an admin servlet.
   */
  protected Servlet createAdminServlet() {
    return new IndexLoaderAdminServlet(this, getNucleus());
  }

  /**
   * Set remaining statuses of steps of specified status to specified final
   * status. This method can be used to replace steps that are not finished yet
   * (NotStarted or in 'InProgress') with 'never_started' or 'canceled' values.
   * @param pSyncTask the SyncTask which steps statuses should be set.
   * @param pStatus the new status of remaining steps.
   */
  public void setRemainingSyncStepStatuses(SyncTask pSyncTask, SyncStepStatusStatus pStatus) {
    List<SyncStepStatus> steps = pSyncTask.getSyncSteps();
    for (SyncStepStatus step : steps) {
      SyncStepStatusStatus statusCur = step.getStatus();
      // Only steps still NotStarted or InProgress are overwritten. Steps that already reached any
      // other status keep it. Each changed step is written back individually.
      if (SyncStepStatusStatus.getInProgress().equals(statusCur) || SyncStepStatusStatus.getNotStarted().equals(statusCur)) {
        step.setStatus(pStatus);
        step.writeInstance();
      }
    }
  }

  /**
   * Called when a CA deployment changes the specified IOC paths. Does nothing
   * by default.
   */
  public void onCADeploymentChanges(Set<String> pAffectedIOCPaths) {
  }

  /**
   * Checks whether the specified task conflicts with a CA deployment. Always
   * false by default.
   */
  public boolean isTaskConflictedWithCADeployment(String pBaseSyncTaskId) {
    return false;
  }

  /**
   * @see atg.nucleus.Validateable#validateService()
   */
  public final void validateService() throws ValidationException {
  }
}
