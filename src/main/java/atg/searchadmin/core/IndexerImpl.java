package atg.searchadmin.core;

import atg.search.adapter.loader.AcquireSessionMode;
import atg.searchadmin.adapter.loader.AcquireSessionImpl;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SyncTask;
import atg.service.pipeline.PipelineResult;
import atg.service.pipeline.RunProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The indexer implementation -- by default spawns a new thread for each
 * indexing operation. The actual processing is performed in this new thread
 * whereas the caller only waits until the sync task is set.
 *
 */
public class IndexerImpl extends Indexer {

  /** CLASS_VERSION */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexerImpl.java#2 $$Change: 768601 $";

  /** EMPTY_INDEXING_SESSIONS_ARRAY */
  private static final IndexingSessionImpl[] EMPTY_INDEXING_SESSIONS_ARRAY = new IndexingSessionImpl[0];

  /**
   * The name of the IndexingPlanChain component to run.
   */
  private String mIndexingPlanChainName = "indexingPlanChain";

  /**
   * Get the name of the IndexingPlanChain component to run.
   * @return the name of the IndexingPlanChain component to run.
   */
  public String getIndexingPlanChainName() {
    return mIndexingPlanChainName;
  }

  /**
   * Set the name of the IndexingPlanChain component to run.
   * @param pIndexingPlanChainName the name of the IndexingPlanChain component
   * to run.
   */
  public void setIndexingPlanChainName(String pIndexingPlanChainName) {
    mIndexingPlanChainName = pIndexingPlanChainName;
  }

  /**
   * The name of the IndexingChain component to run.
   */
  private String mIndexingChainName = "indexingChain";

  /**
   * Get the name of the IndexingChain component to run.
   * @return the name of the IndexingChain component to run.
   */
  public String getIndexingChainName() {
    return mIndexingChainName;
  }

  /**
   * Set the name of the IndexingChain component to run.
   * @param pIndexingChainName the name of the IndexingChain component to run.
   */
  public void setIndexingChainName(String pIndexingChainName) {
    mIndexingChainName = pIndexingChainName;
  }

  /**
   * The name of the ProcessCommandChain component to run.
   */
  private String mProcessCommandChainName = "processCommandChain";

  /**
   * Get the name of the ProcessCommandChain component to run.
   * @return the name of the ProcessCommandChain component to run.
   */
  public String getProcessCommandChainName() {
    return mProcessCommandChainName;
  }

  /**
   * Set the name of the ProcessCommandChain component to run.
   * @param pProcessCommandChainName the name of the ProcessCommandChain
   * component to run.
   */
  public void setProcessCommandChainName(String pProcessCommandChainName) {
    mProcessCommandChainName = pProcessCommandChainName;
  }

  /**
   * The list of currently executing indexing session infos.
   */
  private List<IndexingSessionImpl> mExecutingSessions = Collections.synchronizedList(new ArrayList<IndexingSessionImpl>());

  /**
   * The count of currently running indexing threads.
   */
  private int mRunningIndexingThreadCount;

  /**
   * Increment currently running indexing threads count.
   */
  private synchronized void incrementIndexingThreadsCount() {
    mRunningIndexingThreadCount++;
  }

  /**
   * Decrement currently running indexing threads count.
   */
  private synchronized void decrementIndexingThreadsCount() {
    // A decrement at zero is refused and logged, so an unpaired call cannot drive the count
    // negative.
    if (mRunningIndexingThreadCount == 0) {
      logError("Cannot decrement indexing threads count: there are no indexing threads.");
      return;
    }

    mRunningIndexingThreadCount--;
  }

  /**
   * Creates an AcquireSessionImpl for the specified session.
   * @param pCurrentSession currently executing IndexingSessionImpl.
   * @param pCSS source this session was created for.
   * @param pCssStageId Id of CSS stage that wants to acquire this session.
   * @param pMode the AcquireSessionMode this AcquireSessionImpl is being
   * created for.
   * @return new instance of AcquireSessionImpl.
   */
  public AcquireSessionImpl createAcquireSession(IndexingSessionImpl pCurrentSession,
                                                 ContentSource pCSS,
                                                 String pCssStageId,
                                                 AcquireSessionMode pMode) {
    AcquireSessionImpl acquireSession =
        new AcquireSessionImpl(pCurrentSession, pCssStageId, pMode, pCSS,
            pCurrentSession.getSearchIndex(), this);

    return acquireSession;
  }

  /**
   * @see atg.searchadmin.core.Indexer#executeSyncTask(BaseSyncTask,
   * SynchronizationOptions)
   */
  public SyncTask executeSyncTask(BaseSyncTask pBaseSyncTask,
      SynchronizationOptions pOptions) throws IndexLoaderException {

    IndexingSessionImpl session =
        new IndexingSessionImpl(this, pBaseSyncTask, pOptions);

    // In calling-thread mode, the whole indexing chain runs before this returns, and the
    // running-thread count is neither checked nor changed.
    if (!isExecuteSyncTaskInSeparateThread()) {
      executeSession(session);
    } else {
      // With a positive limit that is already reached, the task is saved and queued rather than
      // started, and null tells the caller it was queued. For example, with a limit of 2 and two
      // threads running, a third task is queued. A limit of 0 or less never queues. The limit is
      // checked only in separate-thread mode.
      if (getMaxIndexingThreadsCount() > 0 && mRunningIndexingThreadCount >= getMaxIndexingThreadsCount()) {
        saveAndEnqueBaseSyncTask(pBaseSyncTask);
        logWarning("Cannot process indexing task: count of currently running indexing threads reached " +
            "maximum possible number. Sync task moved to queue.");
        return null;
      }

      IndexingThread thread = new IndexingThread(session);
      // The thread is attached before it starts, so the cancel methods can find and stop it
      // through the session.
      session.setThread(thread);
      thread.start();

    vlogTrace("[{0}] waiting for sync task", new Object[] { session } );
      // The caller blocks only until the session sets its SyncTask, not until indexing finishes.
      // The thread keeps running afterwards.
      session.waitForSyncTask();
    vlogTrace("[{0}] sync task is set to {1}", new Object[] { session,
      session.getSyncTask() == null ? null : session.getSyncTask().getId() } );
    }

    return session.getSyncTask();
  }

  /**
   * Thread to execute IndexingJob.
   *
   */
  private class IndexingThread extends Thread {

    /**
     * The IndexingSession that is being executed this thread.
     */
    private IndexingSessionImpl mSession;

    /**
     * Creates new instance of IndexingThread.
     * @param pSession The IndexingSession that is being executed this thread.
     */
    public IndexingThread(IndexingSessionImpl pSession) {
      mSession = pSession;
    }

    /**
     * @see Thread#run()
     */
    public void run() {
      try {
        // The increment happens inside the try block, so the decrement in finally stays paired
        // with it even when the chain throws.
        incrementIndexingThreadsCount();
        executeSession(mSession);
      } finally {
        decrementIndexingThreadsCount();
        // This runs whether the chain completes or throws, so the session's SyncTask is always
        // reset when its thread ends.
        mSession.setSyncTask(null);
      }
    }
  }

  /**
   * Run IndexingChain to process the specified IndexingSession.
   * @param pSession the IndexingSession being currently processed.
   */
  private void executeSession(IndexingSessionImpl pSession) {
    try {
      PipelineResult result = getPipelineManager()
          .runProcess(pSession.getIndexer().getIndexingChainName(),
              pSession);

      // Pipeline errors are only logged, never rethrown, and nothing is logged while error logging
      // is off. Each error is cast to Throwable, so the chain must report only Throwables.
      if (result.hasErrors() && isLoggingError()) {
        for (Object error : result.getErrors()) {
          Throwable e = (Throwable) error;
          logError(e);
        }
      }
    } catch (RunProcessException e) {
      logError(e);
    }
  }

  /**
   * Add the specified session to the list of currently executing sessions.
   * @param pSession the session to add.
   */
  public void addExecutingSession(IndexingSessionImpl pSession) {
    mExecutingSessions.add(pSession);
  }

  /**
   * Remove the specified session from the list of currently executing
   * sessions.
   * @param pSession the session to remove.
   */
  public void removeExecutingSession(IndexingSessionImpl pSession) {
    mExecutingSessions.remove(pSession);
  }

  /**
   * @see atg.searchadmin.core.Indexer#getExecutingSessions()
   */
  public IndexingSessionImpl[] getExecutingSessions() {
    // This returns a snapshot, so callers can iterate while sessions are added or removed. An
    // empty list yields the shared zero-length array, never null.
    return mExecutingSessions.toArray(EMPTY_INDEXING_SESSIONS_ARRAY);
  }

}
