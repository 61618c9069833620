/*
 * Holds the state of one index-loading run: sync task, target and source indexes, options, step
 * status, item copy map and error count, mostly behind synchronized accessors. acquireProjectLock
 * takes a write lock named after the project and then one per logical partition name, and may drop
 * the project lock again. release deregisters every routing listener added through
 * registerEventListener and then frees whatever locks are still counted. Errors and step status
 * changes are forwarded to the IndexLoader against the current sync step. The partition queries
 * choose complete or incremental loading from the partition reuse option, the custom indexing plan
 * and target ids recorded in the search project.
 */
package atg.searchadmin.core;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.IndexEstimationResult;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.command.SearchEngineResponse;
import atg.searchadmin.core.stage.IndexingPipelineSession;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.lockmanager.TimeExceededException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most accessors synchronize on the session instance, so lock bookkeeping, the error counter and
 * the lazily built lists share one monitor.
 */
public class IndexLoaderSession
    implements IndexingSession
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoaderSession.java#2 $$Change: 768601 $";

  public CustomizationIndexingManager getCustomizationIndexingManager() {
    return mCustomizationIndexingManager;
  }

  public void setCustomizationIndexingManager(CustomizationIndexingManager
                                              pCustomizationCacheManager) {
    mCustomizationIndexingManager = pCustomizationCacheManager;
  }

  // --------------------------------------------------------------------------
  // Member variables
  // --------------------------------------------------------------------------

  String             mProjectId;
  String             mOrigSyncTaskId;
  /**
   * Target of the IndexingSession delegation at the end of the class; getAttribute tolerates it
   * being unset, the other three delegating methods do not.
   */
  IndexingPipelineSession mIndexingPipelineSession;
  SyncTask           mSyncTask;
  SearchIndex        mSearchIndex;
  SearchIndex        mSourceIndex;
  /**
   * Null means not built yet; getSelectedContentSources fills it from the sync task on first use
   * and returns the same list afterwards.
   */
  List<ContentSource>mSelectedContentSources;
  UserInputCallback  mEstimationCallback;
  UserInputCallback  mForcingToFullCallback;
  IndexLoader        mIndexLoader;

  boolean            mWaitingOnEstimationCallback;
  IndexEstimationResult mIndexEstimationResult;
  IndexLoaderException    mInitialError;
  /**
   * Grows only when IndexLoader.notifyError reports that the error was counted, not on every
   * notifyError call.
   */
  int                mErrorCount;
  CustomIndexingPlan mCustomIndexingPlan;
  /**
   * Keys are original items and values their copies; getCopyOfItem looks up by key,
   * getOriginalForItem scans the values.
   */
  Map<Object,Object> mOldToNewMap;

  // Executing thread
  Thread             mThread;

  //----------------------------------------
  // Routing listener management

  /**
   * List of RoutingIndexingEventListenerData
   */
  List<RoutingIndexingEventListenerData> mRoutingIndexingEventListenerDataList = new ArrayList<RoutingIndexingEventListenerData>();

  //----------------------------------------
  // Locks

  /**
   * The number of partitions I've locked so far
   */
  int                mPartitionsLocked;

  /**
   * Am I holding the projectId lock
   */
  boolean            mProjectLocked;

  /**
   * Built once by getNewLogicalPartitions and never reset here, so later changes to the plan, sync
   * task or search index are not reflected in it.
   */
  List<LogicalPartition>mNewLogicalPartitions;

  List<LogicalPartition>mLogicalPartitionsForPost;

  List<String> mSavedCustomizationErrors;

  // --------------------
  // Lock timeout, and the set of partitions
  private long             mProjectLockTimeout;
  /**
   * Each name gets its own write lock; acquire and release both walk this set, so a stable
   * iteration order is needed for the counter in mPartitionsLocked to match the locks actually
   * held.
   */
  private Set<String>         mLogicalPartitions;
  private CustomizationIndexingManager mCustomizationIndexingManager;
  // --------------------

  SynchronizationOptions mOptions;
  /**
   * When null, notifyError only logs the exception and notifyStepStatus only logs that the status
   * could not be updated.
   */
  SyncStepStatus     mSyncStepStatus;
  private BaseSyncTask mBaseSyncTask;

  // --------------------------------------------------------------------------
  // Customized Accessors
  // --------------------------------------------------------------------------

  /**
   * Returns the project ID for this session
   */
  public synchronized String getProjectId()
  {
    return mProjectId;
  }

  public synchronized void setProjectId(String pProjectId)
  {
    mProjectId = pProjectId;
  }

  /**
   * Set of logical partition names
   */
  public Set<String> getLogicalPartitions() {
    return mLogicalPartitions;
  }

  public void setLogicalPartitions(Set<String> pLogicalPartitions) {
    mLogicalPartitions = pLogicalPartitions;
  }

  public synchronized void setIndexingPipelineSession(IndexingPipelineSession pIndexingPipelineSession)
  {
    mIndexingPipelineSession = pIndexingPipelineSession;
  }

  public synchronized IndexingPipelineSession getIndexingPipelineSession()
  {
    return mIndexingPipelineSession;
  }

  /**
   * Current sync task
   */
  public synchronized SyncTask getSyncTask()
  {
    return mSyncTask;
  }
  public synchronized void setSyncTask(SyncTask pSyncTask)
  {
    mSyncTask = pSyncTask;
  }

  /**
   * Returns the target search index for this session
   */
  public synchronized SearchIndex getSearchIndex()
  {
    return mSearchIndex;
  }
  public synchronized void setSearchIndex(SearchIndex pSearchIndex)
  {
    mSearchIndex = pSearchIndex;
  }

  /**
   * Returns the source search index, if any
   */
  public SearchIndex getSourceIndex() {
    return mSourceIndex;
  }

  public void setSourceIndex(SearchIndex pSourceIndex) {
    mSourceIndex = pSourceIndex;
  }

  /**
   * Selected content sources
   */
  public synchronized List<ContentSource> getSelectedContentSources()
  {
    if (mSelectedContentSources != null)
    {
      return mSelectedContentSources;
    }

    // Copies the sync task's selections, so the sync task must be set before the first call; later
    // changes to the selections are not picked up.
    mSelectedContentSources = new ArrayList<ContentSource>();
    mSelectedContentSources.addAll(
        getSyncTask().getContentSourceSetSelections());

    return mSelectedContentSources;
  }

  public synchronized void setIndexEstimationResult(IndexEstimationResult pIndexEstimationResult) {
    mIndexEstimationResult = pIndexEstimationResult;
  }

  public synchronized IndexEstimationResult getIndexEstimationResult() {
    return mIndexEstimationResult;
  }

  public IndexLoaderException getInitialError() {
    return mInitialError;
  }

  public void setInitialError(IndexLoaderException pInitialError) {
    mInitialError = pInitialError;
  }

  public synchronized void setOldToNewMap(Map<Object,Object> pOldToNewMap) {
    mOldToNewMap = pOldToNewMap;
  }

  public synchronized Map<Object,Object> getOldToNewMap() {
    return mOldToNewMap;
  }

  public synchronized void setEstimationCallback(UserInputCallback pEstimationCallback) {
    mEstimationCallback = pEstimationCallback;
  }

  public synchronized UserInputCallback getEstimationCallback() {
    return mEstimationCallback;
  }

  public synchronized void setForcingToFullCallback(UserInputCallback pForcingToFullCallback) {
    mForcingToFullCallback = pForcingToFullCallback;
  }

  public synchronized UserInputCallback getForcingToFullCallback() {
    return mForcingToFullCallback;
  }

  public synchronized void setThread(Thread pThread) {
    mThread = pThread;
  }

  public synchronized Thread getThread() {
    return mThread;
  }

  /**
   * Also copies both callbacks out of the options; passing null options leaves the previously set
   * callbacks in place.
   */
  public synchronized void setOptions(SynchronizationOptions pOptions) {
    mOptions = pOptions;
    if (mOptions != null) {
      setEstimationCallback(mOptions.getEstimationResultCallback());
      setForcingToFullCallback(pOptions.getForcingToFullCallback());
    }
  }

  public synchronized SynchronizationOptions getOptions() {
    return mOptions;
  }

  public synchronized void setSyncStepStatus(SyncStepStatus pSyncStepStatus) {
    mSyncStepStatus = pSyncStepStatus;
  }

  public synchronized SyncStepStatus getSyncStepStatus() {
    return mSyncStepStatus;
  }

  /**
   * Return true if we successfully got a lock of any type (project or
   * partitions) and so will need to release the lock when the session
   * is released
   */
  public synchronized boolean isAcquiredProjectLock()
  {
    return isPartitionsLocked() || isProjectLocked();
  }

  public synchronized boolean isProjectLocked() {
    return mProjectLocked;
  }

  public synchronized boolean isPartitionsLocked() {
    // Counts partition locks still held, so a partly failed acquire still reports a lock that must
    // be released.
    return mPartitionsLocked > 0;
  }

  public String getBaseSyncTaskId() {
    return getBaseSyncTask().getId();
  }

  public BaseSyncTask getBaseSyncTask() {
    return mBaseSyncTask;
  }

  public synchronized int getErrorCount() {
    return mErrorCount;
  }

  public synchronized int incrementErrorCount() {
    return ++mErrorCount;
  }

  /**
   * Starts as an empty map so getNewSharedContentSourceIdToLastUpdatedIndexId returns null rather
   * than failing before any setter is called.
   */
  Map<String, ContentSourceTargetIds> mNewContentSourceIdToLastUpdatedTargetIds = new HashMap<String, ContentSourceTargetIds>();

  public void setNewSharedContentSourceIdToLastUpdatedTargetIds(Map<String, ContentSourceTargetIds> pNewContentSourceIdToLastUpdatedTargetIds) {
    mNewContentSourceIdToLastUpdatedTargetIds = pNewContentSourceIdToLastUpdatedTargetIds;
  }

  public Map<String, ContentSourceTargetIds> getNewSharedContentSourceIdToLastUpdatedTargetIds() {
    return mNewContentSourceIdToLastUpdatedTargetIds;
  }

  public void setCustomIndexingPlan(CustomIndexingPlan pCustomIndexingPlan)
  {
    this.mCustomIndexingPlan = pCustomIndexingPlan;
  }

  public CustomIndexingPlan getCustomIndexingPlan()
  {
    return this.mCustomIndexingPlan;
  }


  private Set<String> mAffectedIOCPaths = null;
  public Set<String> getAffectedIOCPaths() {
    return mAffectedIOCPaths;
  }

  public void setAffectedIOCPaths(Set<String> pAffectedIOCPaths) {
    this.mAffectedIOCPaths = pAffectedIOCPaths;
  }

  // --------------------------------------------------------------------------
  // Constructor
  // --------------------------------------------------------------------------

  /**
   * We need a valid indexloader reference so we can acquire the lock and
   * also register/deregister from the routing service
   */
  public IndexLoaderSession(String pProjectId, IndexLoader pIndexLoader,
                            BaseSyncTask pBaseSyncTask,
                            long pProjectLockTimeout,
                            Set<String> pLogicalPartitions,
                            CustomizationIndexingManager pCustCacheManager)
  {
    mProjectId               = pProjectId;
    mIndexLoader             = pIndexLoader;
    mBaseSyncTask            = pBaseSyncTask;
    // Used as the timeout for the project lock and for each partition lock in acquireProjectLock.
    mProjectLockTimeout      = pProjectLockTimeout;
    mLogicalPartitions       = pLogicalPartitions;
    mCustomizationIndexingManager = pCustCacheManager;
  }

  // --------------------------------------------------------------------------
  // Public interface
  // --------------------------------------------------------------------------

  public synchronized Object getOriginalForItem(Object pCopy) {
    // Reverse lookup by linear scan over the whole map; the first entry whose value equals pCopy
    // wins, and null comes back when none matches. Requires the map to be set and pCopy to be
    // non-null.
    for ( Map.Entry<Object, Object> entryCur : mOldToNewMap.entrySet() )
    {
      if (pCopy.equals(entryCur.getValue()))
        return entryCur.getKey();
    }

    return null;
  }

  public synchronized Object getCopyOfItem(Object pOrig) {
    return mOldToNewMap.get(pOrig);
  }

  public void notifyError(Throwable pException,
                          boolean pFatal) {
    // Same as the four-argument form with no content id and no engine response.
    notifyError(pException, pFatal, null, null);
  }

  public synchronized void notifyError(Throwable pException,
                          boolean pFatal,
                          String pContentId,
                          SearchEngineResponse pResponse)
  {
    SyncStepStatus syncStepStatus = getSyncStepStatus();
    // Without a current sync step there is nothing to attach the error to, so it is only logged.
    if (syncStepStatus == null) {
      mIndexLoader.logError(pException);
    }
    else {
      try {
        // An IndexLoaderException raised while recording the error is logged and not rethrown to
        // the caller.
        if ( mIndexLoader.notifyError(mSyncTask,
                                      syncStepStatus,
                                      pException,
                                      pFatal,
                                      pContentId,
                                      pResponse))
        {
          incrementErrorCount();
        }
      }
      catch (IndexLoaderException e) {
        mIndexLoader.logError("Notify error threw exception: "+e,e);
      }
    }
  }

  public void notifyStepStatus(SyncStepStatusStatus pNewStatusStatus)
  {
    // Not synchronized itself, but reads the step status through the synchronized getter.
    SyncStepStatus syncStepStatus = getSyncStepStatus();
    if (syncStepStatus == null) {
      mIndexLoader.logError("Cannot update status to "+pNewStatusStatus+" because no current sync step.");
    }
    else {
      try {
      mIndexLoader.notifyStepStatus(mSyncTask,
                                    syncStepStatus,
                                    pNewStatusStatus);
      }
      catch (IndexLoaderException e) {
        mIndexLoader.logError("Notify error throw exception: "+e,e);
      }
    }
  }

  synchronized public void registerEventListener(SearchEnvironment pSearchEnvironment,
                                  LogicalPartition pPartition,
                                  RoutingIndexingEventListener pListener)
  {
    RoutingIndexingEventListenerData data = new RoutingIndexingEventListenerData(pSearchEnvironment,
                                                                                 pPartition,
                                                                                 pListener);
    // Registration happens before the add, so a listener whose registration throws is never put in
    // the list and will not be deregistered by release.
    data.register();
    mRoutingIndexingEventListenerDataList.add(data);
  }

  synchronized public void release() throws LockManagerException
  {
    try {
      // If a deregister call throws, the list is not cleared, but the finally block still releases
      // any held locks.
      for (RoutingIndexingEventListenerData data : mRoutingIndexingEventListenerDataList)
      {
        data.deregister();
      }

      mRoutingIndexingEventListenerDataList.clear();
    }
    finally {
      if (isAcquiredProjectLock())
      {
        releaseProjectLock();
      }
    }
  }

  /**
   * Keeps the environment, partition and listener together so removal uses exactly the triple that
   * was added; being an inner class gives it access to mIndexLoader.
   */
  class RoutingIndexingEventListenerData {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoaderSession.java#2 $$Change: 768601 $";

    SearchEnvironment mSearchEnvironment;
    LogicalPartition mPartition;
    RoutingIndexingEventListener mListener;

    RoutingIndexingEventListenerData(SearchEnvironment pSearchEnvironment,
                                     LogicalPartition pPartition,
                                     RoutingIndexingEventListener pListener)
    {
      mSearchEnvironment = pSearchEnvironment;
      mPartition         = pPartition;
      mListener          = pListener;
    }

    /**
     * Get the routing service and register this
     */
    public void register() {
      // The routing service is looked up through the IndexLoader on every call rather than cached.
      mIndexLoader
        .getRoutingSystemService()
        .getRoutingIndexingEventService()
        .addIndexingEventListener(mSearchEnvironment,
                                  mPartition,
                                  mListener);
    }

    /**
     * Get the routing service and deregister this
     */
    public void deregister() {
      mIndexLoader
        .getRoutingSystemService()
        .getRoutingIndexingEventService()
        .removeIndexingEventListener(mSearchEnvironment,
                                     mPartition,
                                     mListener);
    }
  }

  /**
   * Acquire a project lock
   */
  synchronized public void acquireProjectLock(boolean pLockProject) throws DeadlockException, TimeExceededException {
    // Refuses a second acquire while any project or partition lock is still counted.
    if (isAcquiredProjectLock())
      throw new RuntimeException("Lock already acquired.");

    String strLockName = "atg.searchadmin.core.IndexLoader.projectLock-"+getProjectId();
    // The session itself is the lock owner, and the same owner must be passed when releasing.
    mIndexLoader.getLockManager()
      .acquireWriteLock(strLockName, this, mProjectLockTimeout);

    // Mark it acquired, to handle the failure just below
    mProjectLocked = true;

    // Each partition lock is counted only after it is granted. Example: with partitions A, B, C
    // and a timeout on B, the counter is 1 and releaseProjectLock later frees only A.
    for (String csName : getLogicalPartitions())
    {
      strLockName = "atg.searchadmin.core.IndexLoader.logicalPartition-"+csName;
      mIndexLoader.getLockManager()
        .acquireWriteLock(strLockName, this, mProjectLockTimeout);

      mPartitionsLocked++;
    }

    // With pLockProject false the project lock only guards taking the partition locks and is given
    // back at once; with an empty partition set this leaves no lock held at all.
    if (!pLockProject)
    {
      // Let go of the project lock
      strLockName = "atg.searchadmin.core.IndexLoader.projectLock-"+getProjectId();
      try {
        mIndexLoader.getLockManager()
          .releaseWriteLock(strLockName, this);
      }
      catch (LockManagerException e) {
        // Converted so the method keeps its declared exceptions; mProjectLocked stays true, so a
        // later release tries again.
        throw new DeadlockException(e.getMessage());
      }
      mProjectLocked = false;
    }
  }

  synchronized public void releaseProjectLock() throws LockManagerException {
    if (!isAcquiredProjectLock())
      throw new RuntimeException("No lock to release.");

    if (isPartitionsLocked())
    {
      // Walks names in set order and stops when the counter reaches zero, so after a partial
      // acquire only the names that were actually locked are released.
      for (Iterator<String> iter = getLogicalPartitions().iterator();
           iter.hasNext() && isPartitionsLocked(); )
      {
        String strLockName = "atg.searchadmin.core.IndexLoader.logicalPartition-"+iter.next();
        mIndexLoader.getLockManager()
          .releaseWriteLock(strLockName, this);
        mPartitionsLocked--;
      }
    }

    // Runs after the partition locks are freed, reversing the acquisition order.
    if (isProjectLocked())
    {
      String strLockName = "atg.searchadmin.core.IndexLoader.projectLock-"+getProjectId();
      mIndexLoader.getLockManager()
        .releaseWriteLock(strLockName, this);
      mProjectLocked = false;
    }
  }

  /**
   * Returns incremental mode only if the content source was indexed before
   * into the same logical partition, which is not new; otherwise complete mode.
   */
  public AcquireSessionMode getAcquireSessionModeForContentSource(ContentSource pContentSource) {
    // Checks in order: new target partition, no recorded index id, no recorded partition, recorded
    // partition differs; any of these gives complete mode. Example: a source recorded under
    // partition P and now still parented by P, with P not new, gets incremental.
    boolean bTargetContentSourceNew = isTargetLogicalPartitionNew(pContentSource.getParentLogicalPartition());
    if (bTargetContentSourceNew) return AcquireSessionMode.EComplete;

    if (null == getExistingIndexIdForSharedContentSourceId(pContentSource.getSharedId())) {
      return AcquireSessionMode.EComplete;
    }
    else {
      String sharedLogicalPartitionId = getExistingSharedLogicalPartitionIdForSharedContentSourceId(pContentSource.getSharedId());
      if(sharedLogicalPartitionId==null) {
        return AcquireSessionMode.EComplete;
      }

      // Moving a content source to another partition forces a complete load even when it was
      // indexed before.
      if(!sharedLogicalPartitionId.equals(pContentSource.getParentLogicalPartition().getSharedId())) {
        return AcquireSessionMode.EComplete;
      }
      return AcquireSessionMode.EIncremental;
    }
  }

  /**
   * Returns the index id recorded in the project for the given shared
   * content source id, or null if there is none.
   */
  protected String getExistingIndexIdForSharedContentSourceId(String pContentSourceSharedId) {

    // Reads the search project's map from shared content source id to recorded target ids; an
    // absent entry means the source was never indexed.
    ContentSourceTargetIds csti = (ContentSourceTargetIds)
                                  getSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds().get(pContentSourceSharedId);
    if (csti == null) {
      return null;
    }else {
      return csti.getIndexId();
    }
  }

  protected String getExistingSharedLogicalPartitionIdForSharedContentSourceId(String pContentSourceSharedId) {
        ContentSourceTargetIds csti = (ContentSourceTargetIds)
                                  getSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds().get(pContentSourceSharedId);
        if (csti == null) {
          return null;
        }else {
          return csti.getSharedLogicalPartitionId();
        }
      }

  public boolean isTargetLogicalPartitionNew(LogicalPartition pTargetLogicalPartition) {
    // Clean-partition reuse makes every partition new, whatever the custom plan says.
    if (SyncStepOptionOptionType.getPartitionUseCleanPartition().equals(getSyncTask().getPartitionReuseType().getOptionType()))
    {
      return true;
    }
    CustomIndexingPlan plan = getCustomIndexingPlan();
    // Without a plan or a partition nothing counts as new.
    if(plan==null) return false;
    LogicalPartition lpCSS =  pTargetLogicalPartition;
    if (lpCSS == null) return false;
    for (LogicalPartition lpOrig : plan.getLogicalPartitions())
    {
      // Partitions are matched by shared id, and the first match decides: only a FULL plan type
      // makes the partition new.
      if (lpCSS.getSharedId().equals(lpOrig.getSharedId()))
      {
        // New only if the plan fully indexes this partition
        CustomIndexingPlan.Type typeForLP = plan.get(lpOrig);
        if (CustomIndexingPlan.Type.FULL.equals(typeForLP))
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }

    return false;
  }

  public synchronized List getNewLogicalPartitions() {
    if (mNewLogicalPartitions == null)
    {
      ArrayList listNewLPs = new ArrayList();
      for (Iterator iterAllLPs = mSearchIndex.getLogicalPartitions().iterator(); iterAllLPs.hasNext(); )
      {
        LogicalPartition lpCur = (LogicalPartition)iterAllLPs.next();
        if (isTargetLogicalPartitionNew(lpCur))
        {
          listNewLPs.add(lpCur);
        }
      }

      mNewLogicalPartitions = listNewLPs;
    }

    return mNewLogicalPartitions;
  }

  public synchronized List getLogicalPartitionsForPost() {
    List<LogicalPartition> listNewLPs = new ArrayList<LogicalPartition>();
    // Incremental means the sync task's index type is the content-update option.
    boolean isIncremental = SyncStepOptionOptionType.getContentUpdateIndex().equals(getSyncTask().getIndexType().getOptionType());

    if (SyncStepOptionOptionType.getPartitionUseCleanPartition().equals(getSyncTask().getPartitionReuseType().getOptionType())) {
      listNewLPs.addAll(mSearchIndex.getLogicalPartitions());
    } else if (!isIncremental || (isIncremental && getSyncTask().isIncludeAllContentSources() && !SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().equals(getSyncTask().getPostIndexCustomization().getOptionType()))) {
      listNewLPs.addAll(mSearchIndex.getLogicalPartitions());
    } else {
      for (Iterator iterAllLPs = mSearchIndex.getLogicalPartitions().iterator(); iterAllLPs.hasNext(); )
      {
        LogicalPartition lpCur = (LogicalPartition)iterAllLPs.next();
        if (isTargetLogicalPartitionNew(lpCur))
        {
          listNewLPs.add(lpCur);
        }
      }
    }
    return listNewLPs;
  }

  public boolean isNewLogicalPartitionBySharedId(String pSharedLogicalPartitionId) {
    // Uses the cached list, so the answer reflects the state when that list was first built.
    List<LogicalPartition> listNewLPs = getNewLogicalPartitions();
    for (LogicalPartition lpCur : listNewLPs)
    {
      if (pSharedLogicalPartitionId.equals(lpCur.getSharedId())) return true;
    }

    return false;
  }
  public LogicalPartition getIndexingLogicalPartitionBySharedId(String pSharedLogicalPartitionId) {
    // Prefers the source index when one is set, otherwise the target index.
    SearchIndex index = getSourceIndex() != null ? getSourceIndex() : getSearchIndex();
    for(LogicalPartition lpCur : index.getLogicalPartitions()) {
      if (pSharedLogicalPartitionId.equals(lpCur.getSharedId())) return lpCur;
    }
    return null;
  }

  public  String getNewSharedContentSourceIdToLastUpdatedIndexId(String pContentSourceId) {
    ContentSourceTargetIds targetIds =  getNewSharedContentSourceIdToLastUpdatedTargetIds().get(pContentSourceId);
    if (targetIds == null) {
      return null;
    } else {
      return targetIds.getIndexId();
    }
  }

  public List<String> getSavedCustomizationErrors() {
    // Created on first access, so callers always get a list they can add to.
    if (mSavedCustomizationErrors == null) {
      mSavedCustomizationErrors = new ArrayList<String>();
    }
    return mSavedCustomizationErrors;
  }

  public void setSavedCustomizationErrors(List<String> pSavedCustomizationErrors) {
    mSavedCustomizationErrors = pSavedCustomizationErrors;
  }

  // IndexingSession implementation
  public Object getAttribute(String pName) {
    IndexingPipelineSession ips = getIndexingPipelineSession();
    if (ips != null) {
      return getIndexingPipelineSession().getAttribute(pName);
    } else {
      return null;
    }
  }
  public void setAttribute(String pName, Object pValue) {
    // Unlike getAttribute, this and the methods below throw NullPointerException when no pipeline
    // session has been set.
    getIndexingPipelineSession().setAttribute(pName, pValue);
  }
  public LoaderCommandResponse submitCommand(LoaderCommand pCommand) throws SearchAdminException {
    return getIndexingPipelineSession().submitCommand(pCommand);
  }
  public void addSynchronizationCallback(SynchronizationCallback pCallback) {
    getIndexingPipelineSession().addSynchronizationCallback(pCallback);
  }
}
