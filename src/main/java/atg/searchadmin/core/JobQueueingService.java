package atg.searchadmin.core;

import atg.datamodel.DataModelException;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.repository.search.TransactionWrapper;
import atg.search.SearchAdminException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.InitializeDataModel;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.beans.QueuedTaskState;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchAdminSchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;

/**
 *  A service that queues indexing jobs for later execution. It also
 *  processes any jobs that have previously been queued. A job will be
 *  deleted from the queue only if its synchronization task is accepted
 *  for execution or it is determined to be an invalid sync task ID.
 */
public class JobQueueingService 
  extends SearchAdminSchedulableService
{
  /**
   * Version marker string; nothing in this class reads it.
   */
  public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/JobQueueingService.java#2 $$Change: 768601 $";

  static {
    // Runs once when the class is loaded. A DataModelException is only printed, so the class still
    // loads even if initialization failed.
    try
    {
      InitializeDataModel.initialize();
    }
    catch (DataModelException dme)
    {
      dme.printStackTrace();
    }        
  }
  
  private Indexer mIndexLoader;

  //-------------------------------------
  // properties
  //-------------------------------------
  
  /**
   * Set the load indexer.
   * @beaninfo description: Index Loader.
   */
  public void setIndexLoader(Indexer pIndexLoader) {
    mIndexLoader = pIndexLoader;
  }

  /** Return the load indexer. */
  public Indexer getIndexLoader() {
    return mIndexLoader;
  }

  /**
   * Set a new queued job id. 
   * @beaninfo description: A new job identifier to be enqueued.
   */
  public void setNewQueuedJobId(String pJobId) {
    // Write-only bean property: setting it enqueues the id in the queued state. The matching
    // getter always returns null.
    enqueueJob(pJobId, QueuedTaskState.getQueued());
  }
  
  public String getNewQueuedJobId() { return null; }

  /**
   * Set a new deferred job id. 
   * @beaninfo description: A new job identifier to be enqueued.
   */
  public void setNewDeferredJobId(String pJobId) {
    // Same as the queued setter, but the row is created in the deferred state.
    enqueueJob(pJobId, QueuedTaskState.getDeferred());
  }
  
  public String getNewDeferredJobId() { return null; }

  /**
   * Set a new restarted job id. 
   * @beaninfo description: A new job identifier to be enqueued.
   */
  public void setNewRestartedJobId(String pJobId) {
    // Same as the queued setter, but the row is created in the restarted state.
    enqueueJob(pJobId, QueuedTaskState.getRestarted());
  }
  
  public String getNewRestartedJobId() { return null; }

  //-------------------------------------
  
  /**
   * Returns all queued tasks from the database
   * @throws FinderException
   * @throws EJBException
   * @return Collection of queued tasks
   */
  public Collection<QueuedTask> getAllQueuedTasks() throws EJBException, FinderException {
    return getRepositoryHomes().getQueuedTaskHome().findByQtime();
  }
  
  /**
   * Returns a queued task by the primary key id
   * @param pQueuedTaskId
   * @return QueuedTask
   * @throws ObjectNotFoundException
   */
  public QueuedTask getQueuedTaskById(String pQueuedTaskId) 
    throws ObjectNotFoundException 
  {
    try {
      return getRepositoryHomes().getQueuedTaskHome().findByPrimaryKey(pQueuedTaskId);
    } catch (FinderException e) {
      throw new ObjectNotFoundException(e);
    }
  }
  
  /**
   * Deletes a queued task
   * @param pQueuedTaskId
   * @throws EJBException
   * @throws RemoveException
   */
  public void deleteQueuedTask(final String pQueuedTaskId) 
    throws EJBException, RemoveException 
  {
    try {
      new TransactionWrapper<Boolean>(getTransactionManager()) {
        @Override
        public Boolean inTransaction() throws EJBException, RemoveException {
          getRepositoryHomes().getQueuedTaskHome().remove(pQueuedTaskId);
          return true;
        }
      }.transact();
    }
    catch (Exception ex) {
      // transact() surfaces everything as Exception. Rethrowing the original types keeps the
      // declared signature, and any other failure is wrapped in an EJBException.
      if (ex instanceof EJBException)
        throw (EJBException)ex;
      else if (ex instanceof RemoveException)
        throw (RemoveException)ex;
      else
        throw new EJBException(ex);
    }
  }

  /**
   * Queue the job with the given id for processing
   * once the indexing lock is available. Return true if
   * the job was successfully queued.
   */
  public boolean enqueueJob(String pJobId) {
    return enqueueJob(pJobId, QueuedTaskState.getQueued());
  }

  /**
   * Queue the job with the given id in the given state for processing
   * once the indexing lock is available. Return true if
   * the job was successfully queued.
   */
  public boolean enqueueJob(final String pJobId, final QueuedTaskState pState) {
    boolean queued = false;
    try {
      TransactionWrapper<Boolean> tw = new TransactionWrapper<Boolean>(getTransactionManager()) {
        @Override
        public Boolean inTransaction() {
          // Lookup and insert share one transaction. A job id that already has a row only gets its
          // state updated and returns false, so a duplicate never adds a second row.
          QueuedTask job = findJobInQueue(pJobId);
          if (job != null) {
            // update state of job but don't queue
            updateState(job, pState);
            return false;
          }
          return (appendToQueue(pJobId, pState) != null);
        }
      };
      queued = tw.transact();
    } catch (Exception ex) {
      // Failures are logged rather than thrown, and the caller sees false.
      vlogError(ex, "Error queueing job: {0}", pJobId);
    }
    return queued;
  }

  /**
   * Queue the job(s) with the given identifiers for processing
   * once the indexing lock is available. If at least one job
   * is queued then process the job queue immediately.
   */
  public void enqueueJobs(Set<String> pJobIds) {
    // A null set does nothing. The queue is processed only if at least one new row was added, so
    // resubmitting ids that are already queued does not trigger a pass.
    if (pJobIds != null) {
      // add jobs to queue
      int added = 0;
      for (String jobId : pJobIds) {
        if (enqueueJob(jobId, QueuedTaskState.getQueued()))
          added++;
      }
      // if jobs were added, process the queue
      if (added != 0)
        processJobQueue();
    }
  }

  //-------------------------------------
  // service methods
  //-------------------------------------

  /**
   * Starts the service.
   */
  @Override
  public void doStartService() 
    throws ServiceException 
  {
    if (isLoggingDebug())
      logDebug("doStartService()");
    super.doStartService();
  }

  /**
   * Scheduler callback. Both arguments are ignored.
   */
  public void performScheduledTask(Scheduler pNotUsed, ScheduledJob pAlsoNotUsed) {
    processJobQueue();
  }

  //-------------------------------------
  // utility methods
  //-------------------------------------

  /**
   * Returns the TransactionManager instance.
   */
  protected TransactionManager getTransactionManager() {
    return getIndexLoader().getTransactionManager();
  }

  /**
   * Queries for an existing queued job. Note that this method
   * should be called from within a transaction to ensure that
   * both the query and any subsequent database operations
   * are, in fact, transaction safe.
   */
  protected QueuedTask findJobInQueue(String pJobId) {
    try
    {
      Collection<QueuedTask> jobs = 
        getRepositoryHomes().getQueuedTaskHome().findByJobId(pJobId);
      // If several rows share the job id, only the first is used. A FinderException is logged and
      // treated as "not queued", so the caller will append a new row.
      if (jobs != null && jobs.size() > 0)
        return (QueuedTask) jobs.iterator().next();
    }
    catch (FinderException fe)
    {
      logWarning(fe);
    }
    return null;
  }
  
  /**
   * Adds a job to the queue.
   * @param pJobId
   * @return the QueuedTask instance that was added to the queue.
   */
  protected QueuedTask appendToQueue(String pJobId, QueuedTaskState pState) {
    if (isLoggingDebug())
      logDebug("Appending job: " + pJobId + " to queue");
    QueuedTask qt = null;
    try {
      qt = getRepositoryHomes().getQueuedTaskHome().create();
      qt.setBaseSyncTaskId(pJobId);
      // qtime is the enqueue time. processJobQueue executes jobs in this order.
      qt.setQtime(new Timestamp(System.currentTimeMillis()));
      qt.setState(pState);
      qt.writeInstance();
    } catch (CreateException ce) {
      if (isLoggingError())
        logError("Unable to enqueue job: " + pJobId, ce);
      // A null return makes enqueueJob report false.
      qt = null;
    }
    return qt;
  }
  
  /**
   * Update the given job's state. Note that we never reset a job to queued.
   * The job state is only updated based on whether or not a conflict with
   * the CA deployment code has occurred.
   * @param pJob
   * @param pState
   */
  protected void updateState(QueuedTask pJob, QueuedTaskState pState) {
    // ignore if no change in state
    if (pJob.getState().equals(pState))
      return;
    // ignore attempts to reset to queued
    if (QueuedTaskState.getQueued().equals(pState))
      return;
    // update state
    vlogDebug("Updating state of job: {0} from: {1} to: {2}", 
                  pJob.getId(), pJob.getState(), pState);
    pJob.setState(pState);
    pJob.writeInstance();
  }

  /**
   * Gets the BaseSyncTask with the given id, throwing an ObjectNotFoundException
   * if none exists.
   * @param pTaskId
   * @return BaseSyncTask
   * @throws ObjectNotFoundException
   */
  protected BaseSyncTask getBaseSyncTask(final String pTaskId)
    throws ObjectNotFoundException
  {
    BaseSyncTask task = null;
    try {
      task = new TransactionWrapper<BaseSyncTask>(getTransactionManager())
      {
        @Override
        public BaseSyncTask inTransaction() throws ObjectNotFoundException
        {
          return getIndexLoader().getSyncService().getBaseSyncTaskById(pTaskId);
        }
      }.transact();
    } catch (Exception ex) {
      // ObjectNotFoundException is passed on. Any other error is logged and yields null, and
      // executeSyncTask then leaves the queued row in place for the next pass.
      if (ex instanceof ObjectNotFoundException)
      {
        throw (ObjectNotFoundException) ex; 
      }
      vlogError(ex, "getBaseSyncTaskById() unexpected error for ID: {0}", pTaskId);
    }
    return task;
  }
  
  /**
   * Execute a synchronization task for the given queued job. If it is ready to be deleted
   * from the queue then do so. Return the corresponding synchronization task
   * if execution started successfully.
   */
  protected SyncTask executeSyncTask(QueuedTask pQueuedTask) {
    // get the task definition
    BaseSyncTask baseSyncTask = null;
    boolean notFound = false;
    try {
      baseSyncTask = getBaseSyncTask(pQueuedTask.getBaseSyncTaskId());
    }
    catch (ObjectNotFoundException onfe)
    {
      notFound = true;
      if (isLoggingWarning())
        logWarning("No corresponding synchronization task found for queued " +
                   "job id: " + pQueuedTask.getBaseSyncTaskId());
    }

    // execute the task
    SyncTask task = null;
    if (baseSyncTask != null) {
      try {
        // A null result means the task was not accepted. In that case, or on a
        // SearchAdminException, the row stays in the queue for the next pass.
        task = getIndexLoader().executeSyncTask(baseSyncTask, null);
        if (isLoggingDebug()) {
          if (task != null)
            logDebug("Indexing task accepted for queued task: " + 
                       pQueuedTask.getBaseSyncTaskId());
          else
            logDebug("Indexing task not accepted for queued task: " + 
                       pQueuedTask.getBaseSyncTaskId());
        }
      } catch (SearchAdminException sae) {
        if (isLoggingDebug())
          vlogDebug(sae, "Exception caught attempting to execute synchronization "
                         + "task; base task: {0} ", baseSyncTask);
      }
    }

    // remove from queue if no corresponding task found or if task accepted
    if (notFound || task != null) {
      if (isLoggingDebug())
        logDebug("Removing job ID: " + pQueuedTask.getBaseSyncTaskId() + " from queue "
                 + "because " + (baseSyncTask == null 
                                 ? "no corresponding task definition was found"
                                 : "the task has been accepted for execution"));
      // The delete runs in its own transaction. A RemoveException is logged and leaves the row in
      // place. An EJBException propagates and ends the current processJobQueue pass.
      try {
        deleteQueuedTask(pQueuedTask.getId());
      } catch (RemoveException re) {
        if (isLoggingWarning())
          logWarning("Unable to remove queued task: " + pQueuedTask.getBaseSyncTaskId(), re);
      }
    }
    return task;
  }

  /**
   * Checks the job queue for waiting jobs. If this instance owns the schedule
   * lock then restarted jobs are executed first, followed by queued jobs in
   * the order in which they were queued.
   */
  public synchronized void processJobQueue() {
    // only processJobQueue if we own the lock on this host
    if (!getIndexLoader().getSyncService().getOwnsScheduleLock()) {
      // Only the instance holding the schedule lock drains the queue. Other instances return and
      // leave all rows untouched.
      vlogDebug("Not processing job queue because not on primary SearchAdmin instance.");
      return;
    }
    vlogDebug("processing job queue..");

    // get all queued task instances
    try {
      Collection<QueuedTask> jobs = null;
      jobs = new TransactionWrapper<Collection<QueuedTask>>(getTransactionManager()) {
        @Override
        public void handleException(TransactionDemarcationException pEx, boolean pOnEnd) {
          vlogWarning(pEx, "Unable to execute scheduled job");
        }

        @Override
        public Collection<QueuedTask> inTransaction() 
          throws FinderException 
        {
          // Both execution loops below rely on this qtime ordering.
          Collection<QueuedTask> jobs = 
                  getRepositoryHomes().getQueuedTaskHome().findByQtime();
          // be sure that state is correct, i.e. no restarted jobs that have encountered a new conflict
          if (jobs != null) {
            for (QueuedTask job : jobs){
              // State reconciliation happens inside the transaction. A restarted job that now
              // conflicts becomes deferred, and a deferred job that no longer conflicts becomes
              // restarted. Queued jobs are never changed here.
              if (QueuedTaskState.getRestarted().equals(job.getState())) {
                // defer job that now conflicts
                if (getIndexLoader().isTaskConflictedWithCADeployment(job.getBaseSyncTaskId()))
                  updateState(job, QueuedTaskState.getDeferred());
              }
              else if (QueuedTaskState.getDeferred().equals(job.getState())) {
                // we might be able to recover the job
                if (!getIndexLoader().isTaskConflictedWithCADeployment(job.getBaseSyncTaskId()))
                  updateState(job, QueuedTaskState.getRestarted());
              }
            }
          }
          return jobs;
        }
      }.transact();

      // restarted jobs first, in time order
      if (jobs != null) {
        // These loops see the reconciled states, so deferred jobs are skipped entirely in this
        // pass and stay queued.
        for (QueuedTask job : jobs) {
          if (QueuedTaskState.getRestarted().equals(job.getState()))
            executeSyncTask(job);
        }
        // now queued jobs; order should be preserved from the original query
        for (QueuedTask job : jobs) {
          // Skips rows already marked removed. Queued jobs keep the qtime order of the query.
          if (!job.isRemoved() && QueuedTaskState.getQueued().equals(job.getState()))
            executeSyncTask(job);
        }
      }

    } catch (FinderException fe) {
      // All errors are logged and end the pass. Jobs that have not run yet wait for the next call.
      logError("Error getting queued jobs", fe);
    } catch (Exception ex) {
      logError("Error getting queued jobs", ex);
    }

    if (isLoggingDebug())
      logDebug("finished processing job queue..");
  }

}
