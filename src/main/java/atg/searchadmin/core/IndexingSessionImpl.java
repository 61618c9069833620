package atg.searchadmin.core;

import atg.core.exception.StackTraceUtils;
import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseImpl;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.CustomIndexingPlan.Type;
import atg.search.routing.IndexEstimationResult;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineResponse;
import atg.searchadmin.core.pipeline.processcommand.ProcessCommandState;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusErrorType;
import atg.searchadmin.repository.beans.SyncTask;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.lockmanager.TimeExceededException;
import atg.service.pipeline.RunProcessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores the context for an indexing session.
 */
public class IndexingSessionImpl
implements IndexingSession {
//-------------------------------------
// Constants
//-------------------------------------

    /**
     * The class version string.
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexingSessionImpl.java#2 $$Change: 768601 $";

    /**
     * These are listeners registered through registerEventListener, and each stays registered
     * until release() runs.
     */
    private List<RoutingIndexingEventListenerData> mRoutingIndexingEventListenerDataList =
        new ArrayList<RoutingIndexingEventListenerData>();

//-------------------------------------
// Member variables
//-------------------------------------

    private List<SynchronizationCallback> mCallbacks = new ArrayList<SynchronizationCallback>();

    public IndexerImpl getIndexer() {
        return mIndexLoader;
    }

    //=========================================================================
    /**
     * <p>Return the base sync task.
     * @return the base sync task
     * @see #setBaseSyncTask(BaseSyncTask)
     */
    @Override
    public BaseSyncTask getBaseSyncTask() {
        return mBaseSyncTask;
    }

    //=========================================================================
    /**
     * <p>Set the base sync task.
     * @param pBaseSyncTask the base sync task
     * @see #getBaseSyncTask()
     */
    public void setBaseSyncTask(BaseSyncTask pBaseSyncTask) {
        mBaseSyncTask = pBaseSyncTask;
    }

    //=========================================================================
    /**
     * <p>Return the synchronization options.
     * @return the synchronization options
     * @see #setOptions(SynchronizationOptions)
     */
    public SynchronizationOptions getOptions() {
        return mSynchronizationOptions;
    }

    //=========================================================================
    /**
     * <p>Set the synchronization options.
     * @param pOptions the synchronization options
     * @see #getOptions()
     */
    public void setOptions(SynchronizationOptions pOptions) {
        mSynchronizationOptions = pOptions;
        // The callbacks of the options are the session's: the indexer finds them through the
        // session of a sync task, for the user to answer.
        if (pOptions != null) {
            setEstimationCallback(pOptions.getEstimationResultCallback());
            setForcingToFullCallback(pOptions.getForcingToFullCallback());
        }
    }

    /**
     * <p>Return the indexing environment override.
     * @return the indexing environment override
     */
    public SearchEnvironment getIndexingEnvironmentOverride() {
        return mIndexingEnvironmentOverride;
    }
    
    /**
     * <p>Set the indexing environment override.
     * @param pEnvironment the indexing environment to use
     */
    public void setIndexingEnvironmentOverride(SearchEnvironment pEnvironment) {
        mIndexingEnvironmentOverride = pEnvironment;
    }

    //=========================================================================
    /**
     * <p>Return the thread currently running the session.
     * @return the thread currently running the session
     */
    public Thread getThread() {
        return mThread;
    }

    //=========================================================================
    /**
     * <p>Set the thread currently running the session.
     * @param pThread the thread currently running the session
     */
    public void setThread(Thread pThread) {
        mThread = pThread;
    }

    //=========================================================================
    /**
     * <p>Return the sync task.
     * @return the sync task
     * @see #setSyncTask(SyncTask)
     */
    public SyncTask getSyncTask() {
        return mSyncTask;
    }

    //=========================================================================
    /**
     * <p>Set the sync task.
     * @param pSyncTask the sync task
     * @see #getSyncTask()
     */
    public void setSyncTask(SyncTask pSyncTask) {
        getIndexer().vlogTrace("[{0}] setting sync task, old = {1}, new = {2}", new Object[] {this, mSyncTask == null ? null : mSyncTask.getId(), pSyncTask == null ? null : pSyncTask.getId()});
        
        // Send a notification (mark the sync task ready).
        synchronized (mSyncTaskLock) {
            mSyncTask = pSyncTask;
            mSyncTaskLock.notifyAll();
        }
    }

    /**
     * This lock is separate from the session monitor, so waiting for a task does not contend with
     * the synchronized session methods.
     */
    private final Object mSyncTaskLock = new Object();

    //=========================================================================
    /**
     * <p>Return the sync step status that is currently running.
     * @return the sync step status that is currently running
     */
    public synchronized SyncStepStatus getSyncStepStatus() {
        return mSyncStepStatus;
    }

    //=========================================================================
    /**
     * <p>Set the sync step status that is currently running.
     * @param pSyncStepStatus the sync step status that is currently running
     * @see #getSyncStepStatus()
     */
    public synchronized void setSyncStepStatus(SyncStepStatus pSyncStepStatus) {
        mSyncStepStatus = pSyncStepStatus;
    }

    //=========================================================================
    /**
     * <p>Return the search index for this search job.
     * @return the search index for this search job
     */
    public synchronized SearchIndex getSearchIndex() {
        return mSearchIndex;
    }

    //=========================================================================
    /**
     * <p>Set the search index for this search job.
     * @param pSearchIndex the search index for this search job
     * @see #getSearchIndex()
     */
    public synchronized void setSearchIndex(SearchIndex pSearchIndex) {
        mSearchIndex = pSearchIndex;
    }

    //=========================================================================
    /**
     * <p>Return the source index in the case of a copy index job.
     * @return the source index in the case of a copy index job
     */
    public SearchIndex getSourceIndex() {
        return mSourceIndex;
    }

    //=========================================================================
    /**
     * <p>Set the source index in the case of a copy index job.
     * @param pSourceIndex the source index in the case of a copy index job
     * @see #getSourceIndex()
     */
    public void setSourceIndex(SearchIndex pSourceIndex) {
        mSourceIndex = pSourceIndex;
    }

    //=========================================================================
    /**
     * <p>Return the indexing environment from routing.
     * @return the search environment
     */
    public synchronized SearchEnvironment getIndexingEnvironment() {
        return mIndexingEnvironment;
    }
    
    //=========================================================================
    /**
     * <p>Set the indexing environment from routing.
     * @param pSearchEnvironment the search environment
     * @see #getIndexingEnvironment()
     */
    public synchronized void setIndexingEnvironment(SearchEnvironment pSearchEnvironment) {
        mIndexingEnvironment = pSearchEnvironment;
    }

    private SearchIndex mSearchIndex;
    private SearchIndex mSourceIndex;
    private SearchEnvironment mIndexingEnvironment;

    private CustomizationIndexingManager mCustomizationIndexingManager;

    public CustomizationIndexingManager getCustomizationIndexingManager() {
        return mCustomizationIndexingManager;
    }

    public void setCustomizationIndexingManager(CustomizationIndexingManager pCustomizationIndexingManager) {
        mCustomizationIndexingManager = pCustomizationIndexingManager;
    }

    //-------------------------------------
    /**
     * {@inheritDoc}
     */
    public String getProjectId() {
        // This requires a base sync task with a search project, otherwise it throws
        // NullPointerException.
        return getBaseSyncTask().getSearchProject().getId();
    }
    
    //=========================================================================
    /**
     * <p>Return the custom indexing plan.  If this is not null then only
     * the partitions that are part of this object need to be updated.
     * @return the custom indexing plan.
     * @see #setCustomIndexingPlan(CustomIndexingPlan)
     */
    public CustomIndexingPlan getCustomIndexingPlan() {
        return mCustomIndexingPlan;
    }
    
    //=========================================================================
    /**
     * <p>Set the custom indexing plan.
     * @param pCustomIndexingPlan the custom indexing plan.
     * @see #getCustomIndexingPlan()
     */
    public void setCustomIndexingPlan(CustomIndexingPlan pCustomIndexingPlan) {
        mCustomIndexingPlan = pCustomIndexingPlan;
    }
    
    //=========================================================================
    /**
     * <p>Return the estimation callback.
     * @return the estimation callback
     * @see #setEstimationCallback(UserInputCallback)
     */
    public UserInputCallback getEstimationCallback() {
        return mEstimationCallback;
    }
    
    //=========================================================================
    /**
     * <p>Set the estimation callback.
     * @param pEstimationCallback the estimation callback
     * @see #getEstimationCallback()
     */
    public void setEstimationCallback(UserInputCallback pEstimationCallback) {
        mEstimationCallback = pEstimationCallback;
    }

    //=========================================================================
    /**
     * <p>Return the index estimation for this project.
     * @return the index estimation for this project
     */
    public synchronized IndexEstimationResult getIndexEstimationResult() {
        return mIndexEstimationResult;
    }
    
    //=========================================================================
    /**
     * <p>Set the index estimation for this project.
     * @param pIndexEstimationResult the index estimation for this project.
     * @see #getIndexEstimationResult()
     */
    public synchronized void setIndexEstimationResult(IndexEstimationResult pIndexEstimationResult) {
        mIndexEstimationResult = pIndexEstimationResult;
    }

    //=========================================================================
    /**
     * <p>Return the callback to be used when the session must be forced to perform full re-indexing.
     * @return the callback to be used when we must force full re-indexing
     * @see #setForcingToFullCallback(UserInputCallback)
     */
    @Override
    public UserInputCallback getForcingToFullCallback() {
        return mForcingToFullCallback;
    }
    
    //=========================================================================
    /**
     * <p>Set the callback to be used when the session must be forced to perform full re-indexing.
     * @param pForcingToFullCallback the callback to be used when we must force full re-indexing
     */
    public void setForcingToFullCallback(UserInputCallback pForcingToFullCallback) {
        this.mForcingToFullCallback = pForcingToFullCallback;
    }
    
//-------------------------------------
// Member variables
//-------------------------------------
    
    private IndexerImpl mIndexLoader;
    private BaseSyncTask mBaseSyncTask;
    private SynchronizationOptions mSynchronizationOptions;
    private SearchEnvironment mIndexingEnvironmentOverride;
    private Thread mThread;
    private SyncTask mSyncTask;
    private SyncStepStatus mSyncStepStatus;
    private CustomIndexingPlan mCustomIndexingPlan;
    private UserInputCallback mEstimationCallback;
    private IndexEstimationResult mIndexEstimationResult;
    private UserInputCallback mForcingToFullCallback;

//-------------------------------------
// Lock variables
//-------------------------------------
    
    private boolean mProjectLocked;

    //=========================================================================
    /**
     * <p>Return true if locks are held by this session.
     * @return true if locks are held
     */
    public synchronized boolean isLocked() {
        // This is true while either the project lock or any partition lock is still held by this
        // session.
        return isPartitionsLocked() || isProjectLocked();
    }

    //=========================================================================
    /**
     * <p>Return true if the lock for the project is held by this session.
     * @return true if the lock for the project is held
     */
    public synchronized boolean isProjectLocked() {
        return mProjectLocked;
    }

    /**
     * These are the ids of logical partitions whose write locks are held. Entries are added by
     * acquireLock and removed only by releaseLock.
     */
    private Set<String> mPartitionsLocked = new HashSet<String>();
    
    //=========================================================================
    /**
     * <p>Return true if the locks for the partitions are held by this session.
     * @return true if the locks for the partitions are held 
     */
    public synchronized boolean isPartitionsLocked() {
        // Partition lock state is the set itself, so an empty set means no partition locks are
        // held.
        return !mPartitionsLocked.isEmpty();
    }
    
    //-------------------------------------
    // mOldToNewMap
    //-------------------------------------
    
    private Map<Object,Object> mOldToNewMap;
    
    //=========================================================================
    /**
     * <p>Return a map for translating instances from this database to new database.
     * @return a map for translating instances from this database to new database
     */
    public synchronized Map<Object,Object> getOldToNewMap() {
        return mOldToNewMap;
    }
    
    //=========================================================================
    /**
     * <p>Set a map for translating instances from this database to new database.
     * @param pOldToNewMap a map for translating instances from this database to
     * new database
     * @see #getOldToNewMap()
     */
    public synchronized void setOldToNewMap(Map<Object, Object> pOldToNewMap) {
        mOldToNewMap = pOldToNewMap;
    }

    /**
     * This starts as an empty map, and the setter replaces the reference rather than copying
     * entries.
     */
    private Map<String, ContentSourceTargetIds> mNewContentSourceIdToLastUpdatedTargetIds = new HashMap<String, ContentSourceTargetIds>();
    private List<DeploymentHistory> mDeploymentHistories;
 
    
    public Map<String, ContentSourceTargetIds> getNewSharedContentSourceIdToLastUpdatedTargetIds() {
        return mNewContentSourceIdToLastUpdatedTargetIds;
    }

    public void setNewSharedContentSourceIdToLastUpdatedTargetIds(Map<String, ContentSourceTargetIds> pNewSharedContentSourceIdToLastUpdatedTargetIds) {
        this.mNewContentSourceIdToLastUpdatedTargetIds = pNewSharedContentSourceIdToLastUpdatedTargetIds;
    }

    public List<DeploymentHistory> getDeploymentHistories() {
        return mDeploymentHistories;
    }

    public void setDeploymentHistories(List<DeploymentHistory> deploymentHistories) {
        this.mDeploymentHistories = deploymentHistories;
    }

    private List<PartitionAndDriver> mAllPartitionAndDrivers;
    
    //-------------------------------------
    // mAllPartitionAndDrivers
    //-------------------------------------
    
    public List<PartitionAndDriver> getAllPartitionAndDrivers(){
        return mAllPartitionAndDrivers;
    }

    public void setAllPartitionAndDrivers(List<PartitionAndDriver> pAllPartitionAndDrivers){
        mAllPartitionAndDrivers=pAllPartitionAndDrivers;
    }

    private List<PartitionAndDriver> mNewPartitionAndDrivers;
    private List<PartitionAndDriver> mPostPartitionAndDrivers;
    private Map<String,PartitionAndDriver> mPartitionAndDriversMap;    
    
    //-------------------------------------
    // mNewPartitionAndDrivers
    //-------------------------------------
    
    public List<PartitionAndDriver> getNewPartitionAndDrivers(){
        return mNewPartitionAndDrivers;
    }

    public void setNewPartitionAndDrivers(List<PartitionAndDriver> pNewPartitionAndDrivers){
        mNewPartitionAndDrivers=pNewPartitionAndDrivers;
    }
    
    //-------------------------------------
    // mPostPartitionAndDrivers
    //-------------------------------------
    
    /**
     * Returns the list of PartitionAndDriver objects that need to be used for post commands.
     * @return The PartitionAndDriver objects to use for the post commands. 
     */
    public List<PartitionAndDriver> getPostPartitionAndDrivers(){
        return mPostPartitionAndDrivers;
    }

    public void setPostPartitionAndDrivers(List<PartitionAndDriver> pPostPartitionAndDrivers){
        mPostPartitionAndDrivers=pPostPartitionAndDrivers;
    }

    //-------------------------------------
    // mPartitionAndDriversMap
    //-------------------------------------
    
    /**
     * Returns a lookup table for fetching PartitionAndDriver objects by id.
     * @return The Map of PartitionAndDriver objects.
     */
    public Map<String,PartitionAndDriver> getPartitionAndDriversMap(){
        return mPartitionAndDriversMap;
    }

    public void setPartitionAndDriversMap(Map<String,PartitionAndDriver> pPartitionAndDriversMap){
        mPartitionAndDriversMap=pPartitionAndDriversMap;
    }
    
    /** Number of errors that have occurred on this session. */
    private int mErrorCount;
    
    //=========================================================================
    /**
     * <p>Return the error count for this session.
     * @return the error count for this session
     */
    public synchronized int getErrorCount() {
        return mErrorCount;
    }

    //=========================================================================
    /**
     * <p>Increment the error count for this session.
     * @return the new count for this session
     */
    private synchronized int incrementErrorCount() {
        // This is guarded by the session monitor, so concurrent notifications are counted without
        // loss.
        return ++mErrorCount;
    }
    
    /**
     * This map is accessed only through the synchronized attribute methods.
     */
    private Map<String, Object> mAttributes = new HashMap<String, Object>();

    //=========================================================================
    /**
     * <p>Return a named attribute.
     * @param pName the name of the attribute to get
     * @return the attribute
     */
    public synchronized Object getAttribute(String pName) {
        return mAttributes.get(pName);
    }

    //=========================================================================
    /**
     * <p>Set a named attribute.
     * @param pName the name of the attribute
     * @param pValue the value of the attribute
     */
    public synchronized void setAttribute(String pName, Object pValue) {
        mAttributes.put(pName, pValue);
    }

    private boolean mMultisite;
    private boolean mSitesStored;
    private Map<String, Collection<String>> mContentSetToSitesMap;

    /**
     * @return the mMultisite
     */
    public boolean isMultisite() {
        return mMultisite;
    }

    /**
     * @param pMultisite the mMultisite to set
     */
    public void setMultisite(boolean pMultisite) {
        mMultisite = pMultisite;
    }

    /**
     * @return the mSitesStored
     */
    public boolean isSitesStored() {
        return mSitesStored;
    }

    /**
     * @param pSitesStored the mSitesStored to set
     */
    public void setSitesStored(boolean pSitesStored) {
        mSitesStored = pSitesStored;
    }

    /**
     * @return the mContentSetToSitesMap
     */
    public Map<String, Collection<String>> getContentSetToSitesMap() {
        return mContentSetToSitesMap;
    }

    /**
     * @param pContentSetToSitesMap the mContentSetToSitesMap to set
     */
    public void setContentSetToSitesMap(Map<String, Collection<String>>  pContentSetToSitesMap) {
        mContentSetToSitesMap = pContentSetToSitesMap;
    }

//-------------------------------------
// Constructors
//-------------------------------------

    //=========================================================================
    /**
     * <p>Constructor.
     * @param pIndexLoader the main index loader
     * @param pBaseSyncTask the base sync task associated with this session
     * @param pSynchronizationOptions the synchronization options to use
     */
    public IndexingSessionImpl(IndexerImpl pIndexLoader, BaseSyncTask pBaseSyncTask, SynchronizationOptions pSynchronizationOptions) {
        mIndexLoader = pIndexLoader;
        mBaseSyncTask = pBaseSyncTask;
        setOptions(pSynchronizationOptions);
    }

    @Override
    public String toString() {
        // This needs a base sync task with a search project. It is used in the trace message of
        // setSyncTask, so that precondition applies there too.
        String projectId = this.getProjectId();
        String baseTaskId = getBaseSyncTask().getId();
        String syncTaskId = getSyncTask() == null ? "null" : getSyncTask().getId();
        return "project:" + projectId + ",baseSyncTask:" + baseTaskId + ",syncTask:" + syncTaskId;
    }
    
    //=========================================================================
    /**
     * <p>Wait for a sync task to be assigned to this session.
     */
    public void waitForSyncTask() {
        synchronized (mSyncTaskLock) {
            // This waits until a task is set or the session's thread has ended, which may happen
            // before the wait begins. An interrupt is logged and swallowed, so callers must still
            // check getSyncTask() for null afterwards.
            while (getSyncTask() == null && getThread() != null && getThread().isAlive()) {
                try {
                    mSyncTaskLock.wait(100);
                } catch (InterruptedException e) {
                    getIndexer().logError(e);
                    break;
                }
            }
        }
    }

    //-------------------------------------
    /**
     * Acquire the locks required by this sync task.
     * 
     * @throws DeadlockException If a deadlock occurs
     * @throws IndexLoaderException if the project lock cannot be released.
     */
    public synchronized void acquireLock()
        throws DeadlockException, TimeExceededException, IndexLoaderException
    {
        long lockTimeout=getIndexer().getProjectLockTimeout();

        // This name must match the one built in releaseLock, or the project lock will never be
        // released.
        String strProjectLockName = "atg.searchadmin.core.IndexLoader.projectLock-"
                                       + getProjectId();

        // Lock the whole project.
        mIndexLoader.getLockManager().acquireWriteLock(strProjectLockName, this, lockTimeout);
        // Each flag or set entry is recorded right after its lock is granted. If a later acquire
        // throws, releaseLock can still free exactly what was taken.
        mProjectLocked = true;

        // Now lock the logical partitions.
        for (String csName : getIndexer().getSyncService().getLogicalPartitionIdsToLock(getBaseSyncTask()))
        {
            // This name must match the partition lock name in releaseLock.
            String strLockName = "atg.searchadmin.core.IndexLoader.logicalPartition-" + csName;

            mIndexLoader.getLockManager().acquireWriteLock(strLockName, this, lockTimeout);
            mPartitionsLocked.add(csName);
        }
        
        // If not all content sources are included, only the partition locks
        // are kept and the lock for the entire project is released.
        if (!getBaseSyncTask().isIncludeAllContentSources()) {
            try {
                mIndexLoader.getLockManager().releaseWriteLock(strProjectLockName, this);
            } catch (LockManagerException e) {
                throw new IndexLoaderException(e);
            }
            // If the release above throws, the flag stays true so that releaseLock will try again.
            mProjectLocked = false;
        }
    }

    /**
     * Release the locks that this session holds.
     * @throws LockManagerException 
     */
    public synchronized void releaseLock() throws LockManagerException {
        // Partition locks are released before the project lock. If a release throws, the set is
        // not cleared and the project lock is kept.
        if (isPartitionsLocked()) {
            for (String csName : mPartitionsLocked) {
                String strLockName = "atg.searchadmin.core.IndexLoader.logicalPartition-" + csName;
                mIndexLoader.getLockManager().releaseWriteLock(strLockName, this);
            }
            mPartitionsLocked.clear();
        }
        
        if (isProjectLocked()) {
            // The project id is recomputed here, so the base sync task and its project must be the
            // same as when the lock was acquired.
            String strLockName = "atg.searchadmin.core.IndexLoader.projectLock-" + getProjectId();
            
            mIndexLoader.getLockManager().releaseWriteLock(strLockName, this);
            mProjectLocked = false;
        }
    }

    //-------------------------------------
    /**
     * Notify the appropriate interfaces that an error has occurred.
     * 
     * @param pException  The exception to be reported.
     * @param pbFatal     True if the exception is fatal to this synchronization step.
     */
    public void notifyError(Throwable pException, boolean pbFatal) 
    {
        notifyError(pException, pbFatal, null, null);
    }

    //-------------------------------------
    /**
     * notifyError
     * 
     * Record and report an error encountered during synchronization.
     * 
     * @param pException The exception to report.
     * @param pbFatal    True if the error is fatal.
     */
    public synchronized void notifyError(Throwable pException, boolean pbFatal, String pContentId, SearchEngineResponse pSearchEngineResponse)
    {
        try {
            if (notifyError(this, pException, pbFatal, pContentId, pSearchEngineResponse)) {
                // The count goes up only when the error was persisted against the current step.
                // Unreported, deduplicated or failed notifications are not counted.
                incrementErrorCount();
            }
        } catch (IndexLoaderException e) {
            // A failure to record the error is logged and swallowed, so reporting an error never
            // throws to the caller.
            getIndexer().logError("Notify error threw exception: " + e, e);
        }
    }

    public synchronized void release() {
        // Every listener is deregistered before the list is emptied, and a second call does
        // nothing.
        for (RoutingIndexingEventListenerData data : mRoutingIndexingEventListenerDataList) {
            data.deregister();
        }
        mRoutingIndexingEventListenerDataList.clear();
    }
    
    //=========================================================================
    /**
     * <p>Submit a callback command for processing.
     * @param pCommand the command to process
     * @return the response from processing the command
     * @exception SearchAdminException if there is an error processing the command
     */
    public LoaderCommandResponse submitCommand(LoaderCommand pCommand)
            throws SearchAdminException {
        LoaderCommandResponse lcresponse = new LoaderCommandResponseImpl(pCommand);
        
        // Process the loader command!
        IndexerImpl indexLoader = getIndexer();
        
        ProcessCommandState state = new ProcessCommandState(this, pCommand, lcresponse);

        try {
            // A pipeline failure is logged, not thrown. The caller still gets the response with
            // whatever the chain wrote before failing.
            indexLoader.getPipelineManager().runProcess(indexLoader.getProcessCommandChainName(), state);
        } catch (RunProcessException e) {
            indexLoader.logError(e);
        }
        
        return lcresponse;
    }

    @Override
    public boolean isTargetLogicalPartitionNew(LogicalPartition pTargetLogicalPartition) {
        // If the option for reusing partitions is using clean partitions, then they certainly are in clean state
        if (SyncStepOptionOptionType.getPartitionUseCleanPartition().equals(getSyncTask().getPartitionReuseType().getOptionType())) {
            return true;
        }

        CustomIndexingPlan cip = getCustomIndexingPlan();
        // Without a custom indexing plan, no partition is treated as new.
        if (cip == null) {
            return false;
        }

        LogicalPartition lpCSS = pTargetLogicalPartition;
        if (lpCSS == null) {
            return false;
        }
        
        LogicalPartition lpOrig;
        for (Iterator<LogicalPartition> itLP = cip.getLogicalPartitions().iterator(); itLP.hasNext();) {
            lpOrig = itLP.next();
            // Partitions are matched by shared id, and the first match decides. Only a FULL plan
            // type counts as new, and a partition absent from the plan is not new.
            if (lpCSS.getSharedId().equals(lpOrig.getSharedId())) {
                Type typeForLP = cip.get(lpOrig);
                if (Type.FULL.equals(typeForLP)) {
                    return true;
                }
                return false;
            }
        }
        
        return false;
    }
    
    //=========================================================================
    /**
     * <p>Register a routing callback event listener.
     * @param pSearchEnvironment the search environment to use for registration
     * @param pPartition the partition to use for registration
     * @param pListener the listener to register
     */
    public synchronized void registerEventListener(SearchEnvironment pSearchEnvironment, LogicalPartition pPartition, RoutingIndexingEventListener pListener) {
        RoutingIndexingEventListenerData data = new RoutingIndexingEventListenerData(pSearchEnvironment, pPartition, pListener);

        // The entry is added only after registration succeeds, so release() deregisters only
        // listeners that were actually registered.
        data.register();

        mRoutingIndexingEventListenerDataList.add(data);
    }

    //=========================================================================
    /**
     * <p>Add a callback to the list to be processed at the end of the sync.
     * @param pCallback the callback to notify at the end of the sync
     */
    public synchronized void addSynchronizationCallback(SynchronizationCallback pCallback) {
        // Duplicates, as judged by equals, are ignored, so a callback never receives the same
        // phase twice.
        if (!mCallbacks.contains(pCallback)) {
            mCallbacks.add(pCallback);
        }
    }

    //=========================================================================
    /**
     * <p>Notify all registered listeners.
     * @param pCommit true to commit, false to rollback
     * @exception SearchAdminException if there is an error notifying subscribers that this is the end of the sync
     */
    public synchronized void invokeCallbacks(boolean pCommit)
            throws SearchAdminException {
        Throwable sae = null;
        
        if (pCommit) {
            // This is the prepare phase of a two-phase end. It runs only on commit, and the first
            // failure stops the remaining prepares.
            for (SynchronizationCallback callback : mCallbacks) {
                try {
                    callback.prepare();
                } catch (Throwable e) {
                    // Stop processing, we are going to rollback all
                    sae = e;
                    break;
                }
            }
        }
        
        for (SynchronizationCallback callback : mCallbacks) {
            try {
                // After a failed prepare, every callback is rolled back, including those already
                // prepared. Otherwise each one is committed.
                if (pCommit && (sae == null)) {
                    callback.commit();
                } else {
                    callback.rollback();
                }
            } catch (Throwable e) {
                // Failures in commit or rollback are reported as non-fatal and do not stop the
                // remaining callbacks.
                notifyError(e, false);
            }
        }
        
        // The list is emptied on every path that reaches here, so each callback is invoked at most
        // once per registration.
        mCallbacks.clear();
        
        if (sae != null) {
            // Only a prepare failure is rethrown, wrapped unless it already is a
            // SearchAdminException. It is thrown after all callbacks have been rolled back.
            throw sae instanceof SearchAdminException ? (SearchAdminException) sae : new SearchAdminException(sae);
        }
    }

    private class RoutingIndexingEventListenerData {
        SearchEnvironment mSearchEnvironment;
        LogicalPartition mPartition;
        RoutingIndexingEventListener mListener;
        
        RoutingIndexingEventListenerData(SearchEnvironment pSearchEnvironment, LogicalPartition pPartition, RoutingIndexingEventListener pListener) {
            mSearchEnvironment = pSearchEnvironment;
            mPartition = pPartition;
            mListener = pListener;
        }
        
        public void register() {
            mIndexLoader.getRoutingSystemService().getRoutingIndexingEventService()
                .addIndexingEventListener(mSearchEnvironment, mPartition, mListener);
        }
        
        public void deregister() {
            mIndexLoader.getRoutingSystemService().getRoutingIndexingEventService()
                .removeIndexingEventListener(mSearchEnvironment, mPartition, mListener);
        }
    }
    
//-------------------------------------
// Private Methods
//-------------------------------------

    //-------------------------------------
    /**
     * Notify the appropriate interfaces that an error has occurred.
     * 
     * @param pSession    The session to report the event.
     * @param pError      The exception to be reported.
     * @param pbFatal     True if the exception is fatal to this synchronization step.
     * @return            True if the error was recorded for the current synchronization step.
     */
    private static boolean notifyError(IndexingSessionImpl pSession, Throwable pError, boolean pbFatal, String pContentId, SearchEngineResponse pSearchEngineResponse)
        throws IndexLoaderException
    {
        // This stays true unless the error is skipped because there is no step status or it is a
        // duplicate.
        boolean bErrorWasReported = true;
        SyncTask syncTask = pSession.getSyncTask();
        SyncStepStatus syncStepStatus = pSession.getSyncStepStatus();
        
        // Report to the log if necessary.
        if (pSession.getIndexer().isLoggingError())
        {
            StringBuilder message = new StringBuilder();

            // This produces, for example, "Fatal error occurred in step S on content C for sync
            // task T of type X.  Error:" followed by the exception. The step, content and task
            // parts appear only when a sync task is set.
            message.append(pbFatal ? "Fatal error" : "Error").append(" occurred");

            if (syncTask != null) {
                if (syncStepStatus != null) {
                    message.append(" in step ").append(syncStepStatus.getSyncStepType().getEnum());
                }
                if (pContentId != null) {
                    message.append (" on content ").append(pContentId);
                }
                message.append(" for sync task ").append(syncTask.getId())
                    .append(" of type ").append(syncTask.getTaskType().getEnum());
            }

            message.append(".  Error:\n")
                   .append(pError);
            
            pSession.getIndexer().logError(message.toString(), pError);
        }
        
        // Report to SyncTask via a SyncStepStatusError
        if (syncStepStatus == null) {
            // With no step status running, nothing is persisted and false is returned. The session
            // error count is then left unchanged, though the error may still have been logged
            // above.
            bErrorWasReported = false;
        } else {
            // A duplicate is dropped after it has been logged but before anything is persisted. It
            // also does not raise the session error count.
            if (pSession.getCustomizationIndexingManager().deduplicateError(pSearchEngineResponse)) {
                bErrorWasReported = false;
            } else {
                // The instance notifyError already holds this monitor when it calls in, so this
                // re-entry does not block. It keeps the error write and the step-count update from
                // interleaving with other synchronized session calls.
                synchronized (pSession) {
                    boolean bFinished = false;
                    
                    TransactionDemarcation td = new TransactionDemarcation();
                    
                    try {
                        td.begin(pSession.getIndexer().getTransactionManager(), 4);
                        try {
                            SyncStepStatusError error = pSession.getIndexer().getSyncService().createError(syncStepStatus); 
                            if (pbFatal) {
                                // A fatal flag takes precedence over the customization category.
                                // Only non-fatal errors whose category is CUSTOMIZATION_NOT_FATAL
                                // become customization errors. All others are content errors.
                                error.setType(SyncStepStatusErrorType.getFatalError());
                            } else if (pSearchEngineResponse != null && pSearchEngineResponse.getError() != null && 
                                ErrorCategory.CUSTOMIZATION_NOT_FATAL.equals(pSearchEngineResponse.getError().getCategory())) {
                                error.setType(SyncStepStatusErrorType.getCustomizationError());
                            } else {
                                error.setType(SyncStepStatusErrorType.getContentError());
                            }
                            
                            // First, try to get the message from the exception, if one wasn't supplied.
                            String strErrorMessage = pError.getMessage();
                            if (strErrorMessage == null) {
                                strErrorMessage = pError.toString();
                            } else {
                                // Pull down the causes while the current message equals the
                                // cause's toString() and the cause has a message of its own.
                                Throwable err = pError.getCause();
                                
                                // Strips wrappers whose message is only the cause's toString().
                                // For example, new RuntimeException(new IOException("disk full"))
                                // has the message "java.io.IOException: disk full". That equals
                                // the cause's toString(), so the stored message becomes "disk
                                // full". The loop stops at a cause with a null message, so the
                                // result is never null here.
                                while ((err != null) && strErrorMessage.equals(err.toString()) && (err.getMessage() != null)) {
                                    strErrorMessage = err.getMessage();
                                    err = err.getCause();
                                }
                            }
                            
                            if (pSearchEngineResponse != null && pSearchEngineResponse.getError() != null) {
                                // When the search engine supplied an error, its description is
                                // stored instead of the message derived from the exception. The
                                // exception still supplies the stack trace.
                                error.setErrorMessage(pSearchEngineResponse.getError().getDescription());
                            } else {
                                error.setErrorMessage(strErrorMessage);
                            }
                            
                            // The decoded engine response is attached only when it is non-empty.
                            // Otherwise the response field is left unset.
                            if (pSearchEngineResponse != null && !StringUtils.isEmpty(pSearchEngineResponse.getXmlResponseDecoded())) {
                                error.setResponse(pSearchEngineResponse.getXmlResponseDecoded());
                            }
    
                            error.setCause(StackTraceUtils.getStackTrace(pError, -1, -1));
                            error.setContentId(pContentId);
                            
                            // The error record is written before the step count, and both are
                            // inside the transaction begun above.
                            error.writeInstance();
                            
                            // The step's error count is updated in the same transaction as the
                            // error record, so the count and the stored errors change together.
                            syncStepStatus.setErrorCount(syncStepStatus.getErrorCount() + 1);
                            syncStepStatus.writeInstance();
                            bFinished = true;
                        } catch (SearchAdminException e) {
                            // This is wrapped so that it passes through the finally block, which
                            // ends the transaction before the exception leaves.
                            throw new IndexLoaderException(e);
                        } finally {
                            try {
                                td.end();
                            } catch (TransactionDemarcationException e) {
                                // Once the error and the step count have been written, a failure
                                // to end the transaction is rethrown, because the writes may not
                                // have been committed. If the body did not finish, the failure is
                                // only logged. Throwing here would replace the exception already
                                // leaving the try block.
                                if (bFinished) {
                                    throw new IndexLoaderException(e);
                                }
                                if (pSession.getIndexer().isLoggingError()) {
                                    pSession.getIndexer().logError(e);
                                }
                            }
                        }
                    } catch (TransactionDemarcationException e) {
                        throw new IndexLoaderException(e);
                    }
                }
            }
        }
        return bErrorWasReported;
    }
}
