package atg.searchadmin.core.stage;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseImpl;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.command.SearchEngineResponse;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexLoaderSession;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineManager;
import atg.service.pipeline.RunProcessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This abstraction holds information related to a particular instance of an
 * indexing environment, and is used by stages to perform any necessary
 * processing.
 * 
 * @see IndexingPipelineStage2
 * @see IndexingPipelineSessionService
 */
public class IndexingPipelineSessionImpl
  implements IndexingPipelineSession
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexingPipelineSessionImpl.java#2 $$Change: 768601 $";

  /**
   * The number of commands currently being processed.
   */
  int mOccupancy;

  /**
   * A boolean flag determining if the session is accepting commands.
   */
  boolean mAcceptingCommands;

  /**
   * The attributes being held by the session.
   */
  Map<String, Object> mAttributes = new HashMap<String, Object>();

  /**
   * List of LogicalPartitions to which indexing is allowed.
   */
  List<LogicalPartition> mSelectedIndexPartitions;

  /**
   * The first stage commands are passed to when no pipeline manager is set.
   */
  IndexingPipelineStage2 mHeadStage;

  /**
   * @param pHeadStage the headStage to set.
   */
  public synchronized void setHeadStage(IndexingPipelineStage2 pHeadStage)
  {
    // Must be set before initialize or close, and before any submitCommand when no pipeline
    // manager is set, because all of these use the head stage directly.
    mHeadStage = pHeadStage;
  }
  /**
   * @return Returns the headStage.
   */
  public synchronized IndexingPipelineStage2 getHeadStage()
  {
    return mHeadStage;
  }

  /**
   * Holds all know servers for indexing.
   */
  SearchEnvironment mIndexingEnvironment;

  /**
   * Holds all posting callbacks from the environment.
   */
  List<SynchronizationCallback> mCallbacks = new ArrayList<SynchronizationCallback>();



  /**
   * Loader session this session delegates index, partition and error
   * handling to.
   */
  IndexLoaderSession mIndexLoaderSession;



  /**
   * 
   * Setter for the indexing environment.
   * 
   * @param pIndexingEnvironment indexing environment linked to this session
   */
  public synchronized void setIndexingEnvironment(SearchEnvironment pIndexingEnvironment)
  {
    mIndexingEnvironment = pIndexingEnvironment;
  }

  /**
   * Returns the indexing environment.
   * 
   * @return a <code>SearchEnvironment</code> value
   */
  public synchronized SearchEnvironment getIndexingEnvironment()
  {
    return mIndexingEnvironment;
  }

  /**
   * <code>getOccupancy</code> is used to determine whether there are
   * currently commands being processed by this session.
   * 
   * @return the number of commands being processed.
   */
  public synchronized int getOccupancy()
  {
    return mOccupancy;
  }

  /**
   * <code>incrementOccupancy</code> is used to add a command to the
   * session's occupancy.
   * 
   * @return the new occupancy level.
   */
  public synchronized int incrementOccupancy()
  {
    // Occupancy counts the submitCommand calls in progress, nested ones included. A stage that
    // resubmits from inside a command, such as CustomizationQueueStage, raises it to at least 2.
    return ++mOccupancy;
  }

  /**
   * <code>decrementOccupancy</code> is used to indicate that a command
   * has completed.
   * 
   * @return the new occupancy level.
   */
  public synchronized int decrementOccupancy()
  {
    return --mOccupancy;
  }

  /**
   * Until setLayoutSignature replaces it, the signature is the creation time as Date.toString
   * text. That text has one-second resolution, so sessions built within the same second start with
   * equal signatures.
   */
  String mLayoutSignature = new Date().toString();

  /**
   * SearchProjectService to be used when refreshing the layout.
   */
  SearchProjectService mSearchProjectService;

  /**
   * Sync task for this session.
   */
  SyncTask mSyncTask;

  private PipelineManager mIndexingPipelineManager;

  /** 
   *  Search project related to sync task for this session. 
   */
  SearchProject mSearchProject; 

  CustomizationIndexingManager mCustomizationCacheManager;
  
  /**
   * <code>getLayoutSignature</code> returns a <code>String</code> value
   * to identify the current indexing environment.
   * 
   * @return a <code>String</code> value
   */
  public synchronized String getLayoutSignature()
  {
    return mLayoutSignature;
  }

  /**
   * <code>setLayoutSignature</code> is called by clients who modify the
   * value of the layout signature.
   * 
   * @param pLayoutSignature a <code>String</code> value
   */
  public synchronized void setLayoutSignature(String pLayoutSignature)
  {
    mLayoutSignature = pLayoutSignature;
  }

  /**
   * Creates and returns an instance of a SearchProjectService.
   * 
   * @return the service
   */
  public synchronized SearchProjectService getSearchProjectService()
  {
    // The service is looked up once, from ServiceFactory, on first use. The lock makes sure
    // concurrent first calls do only one lookup.
    if (mSearchProjectService == null){
      mSearchProjectService = ServiceFactory.getInstance().getSearchProjectService();
    }
    return mSearchProjectService;
  }

  /**
   * Convenience setter for SyncTask.
   * 
   * @param pSyncTask
   *          a <code>SyncTask</code> value
   */
  public synchronized void setSyncTask(SyncTask pSyncTask)
  {
    mSyncTask = pSyncTask;
  }

  /**
   * <code>getSyncTask</code> returns the <code>SyncTask</code> for this
   * session.
   * 
   * @return a <code>SyncTask</code> value
   */
  public synchronized SyncTask getSyncTask()
  {
    return mSyncTask;
  }

  /**
   * Returns the indexingPipelineManager.
   * 
   * @return the PipelineManager
   */
  public PipelineManager getIndexingPipelineManager()
  {
    return mIndexingPipelineManager;
  }

  /**
   * Setter of the indexingPipelineManager.
   * 
   * @param pPipelineManager
   */
  public void setIndexingPipelineManager(PipelineManager pPipelineManager)
  {
    this.mIndexingPipelineManager = pPipelineManager;
  }

  /**
   * Sets the search project.
   * 
   * @param pSearchProject the new value of this session's search project.
   *
   */
  public synchronized void setSearchProject(SearchProject pSearchProject)
  {
    mSearchProject = pSearchProject;
  }

  /**
   * Returns the search project.
   *
   * @return the search project.
   */
  public synchronized SearchProject getSearchProject()
  {
    return mSearchProject;
  }

  /**
   * Not synchronized; the constructor sets the value and nothing else in this class changes it.
   */
  public CustomizationIndexingManager getCustomizationCacheManager()
  {
    return mCustomizationCacheManager;
  }

  public void setCustomizationIndexingManager(CustomizationIndexingManager pCustomizationCacheManager)
  {
    mCustomizationCacheManager = pCustomizationCacheManager;
  }

  /**
   * <code>setAttribute</code> sets an attribute associated with the given
   * name in the session.
   * 
   * @param pName
   *          the name of the Attribute
   * @param pValue
   *          the value of the Attribute
   */
  public synchronized void setAttribute(String pName, Object pValue)
  {
    // The HashMap is guarded by this session's monitor, and all access goes through these
    // synchronized methods. Null names and null values are both accepted.
    mAttributes.put(pName, pValue);
  }

  /**
   * <code>getAttribute</code> retrieves the named attribute from the
   * session.
   * 
   * @param pName a <code>String</code> value
   * @return an <code>Object</code> value
   */
  public synchronized Object getAttribute(String pName)
  {
    return mAttributes.get(pName);
  }

  /**
   * <code>isAcceptingCommands</code> returns whether the session is
   * accepting new commands.
   * 
   * @return a <code>boolean</code> value
   */
  public synchronized boolean isAcceptingCommands()
  {
    return mAcceptingCommands;
  }

  /**
   * <code>setAcceptingCommands</code> is used to set whether the session is
   * accepting new commands.
   * 
   * @param pAcceptingCommands a <code>boolean</code> value
   */
  public synchronized void setAcceptingCommands(boolean pAcceptingCommands)
  {
    mAcceptingCommands = pAcceptingCommands;
  }

  /**
   * <code>initialize</code> is used to initialize the session.
   * @throws SearchAdminException
   */
  public void initialize() throws SearchAdminException
  {
    // The head stage is initialized before the flag is set, so submitCommand rejects commands
    // until stage setup has finished. If initializeSession throws, the session never starts
    // accepting.
    mHeadStage.initializeSession(this);
    setAcceptingCommands(true);
  }

  /**
   * <code>close</code> is used to close the session.
   */
  public synchronized void close() throws SearchAdminException
  {
    // Holds the session lock while the head stage closes, so the other synchronized session
    // methods wait until it returns.
    mHeadStage.closeSession(this);
  }

  /**
   * <code>submitCommand</code> takes a <code>LoaderCommand</code> and
   * passes it to either the indexing pipeline manager or, if none is set,
   * the head stage for processing.
   * 
   * @param pCommand a <code>LoaderCommand</code> value
   * @return a <code>LoaderCommandResponse</code> value
   * @exception SearchAdminException if an error occurs
   */
  public LoaderCommandResponse submitCommand(LoaderCommand pCommand) throws SearchAdminException
  {
    // Rejected commands throw before occupancy is counted, so they never change the count.
    if (!isAcceptingCommands())
      throw new SearchAdminException("Not accepting commands.");

    // A fresh response is created for every submit, and the stages fill it in.
    LoaderCommandResponse lcresponse = new LoaderCommandResponseImpl(pCommand);

    // The increment sits before the try and the decrement in finally, so the count is restored
    // even when processing throws.
    incrementOccupancy();
    try
    {
      // A configured pipeline manager always takes precedence; the head stage is used only when
      // there is none.
      if (getIndexingPipelineManager() != null)
      {
        // These parameter names must match the names the chain's processors read.
        Map paramMap = new HashMap();
        paramMap.put("_command", pCommand);
        paramMap.put("_pipelineSession", this);
        paramMap.put("_response", lcresponse);
        try
        {
          // The chain name must exist in the pipeline manager's configuration.
          getIndexingPipelineManager().runProcess("indexingOldChain", paramMap);
        }
        catch (RunProcessException e)
        {
          // Wrapped so callers only ever see SearchAdminException.
          throw new SearchAdminException(e);
        }
      }
      else
      {
        // The boolean result of processCommand is not used; the outcome is carried by the
        // response.
        getHeadStage().processCommand(this, pCommand, lcresponse);
      }
    }
    finally
    {
      decrementOccupancy();
    }

    return lcresponse;
  }

  /**
   * Constructs a new IndexingPipelineSessionImpl instance.
   * 
   * @param pSyncTask sync task driven by indexing
   * @param pIndexLoaderSession session attached to the snapshot of the project
   * used for indexing
   * @param pPipelineManager pipeline manager used to process commands
   * @param pCustCacheManager customization cache manager
   * @throws SearchAdminException if error occurs
   */
  public IndexingPipelineSessionImpl( SyncTask pSyncTask, IndexLoaderSession pIndexLoaderSession, PipelineManager pPipelineManager, CustomizationIndexingManager pCustCacheManager)
    throws SearchAdminException
  {
    // The loader session is stored first because calculateSelectedIndexPartitions reads it for
    // no-content projects. pSyncTask and its search project must not be null.
    mIndexLoaderSession = pIndexLoaderSession;
    setSyncTask(pSyncTask);
    setSearchProject(pSyncTask.getSearchProject());
    setIndexingPipelineManager(pPipelineManager);
    setCustomizationIndexingManager(pCustCacheManager);
    calculateSelectedIndexPartitions(pSyncTask);
  }

  /**
   * <code>calculateSelectedIndexPartitions</code> calculates the list of
   * <code>LogicalPartitions</code> to which indexing is allowed.
   * 
   * @param pSyncTask sync task driven by indexing
   */
  protected synchronized void calculateSelectedIndexPartitions(SyncTask pSyncTask)
  {
    List<LogicalPartition> selectedIndexPartitionList = new ArrayList<LogicalPartition>();
    SearchProject project = pSyncTask.getSearchProject();
    // A no-content project may index into every logical partition of the index.
    if( project.isNoContent() )
    {
        selectedIndexPartitionList.addAll(mIndexLoaderSession.getSearchIndex().getLogicalPartitions());
    }
    else
    {
      // Otherwise the list holds the distinct parent partitions of the selected content sources,
      // in first-seen order, compared by equals. For example, sources A and B under P1 and C under
      // P2 give [P1, P2]. An empty selection gives an empty list.
      Collection<ContentSource> contentSources = pSyncTask.getContentSourceSetSelections();
      for(ContentSource css : contentSources)
      {
        LogicalPartition lp = css.getParentLogicalPartition();
        if(!selectedIndexPartitionList.contains(lp)) 
        {
          selectedIndexPartitionList.add(lp);
        }
      }
    }

    // The list is assigned once and returned directly by the getter, so all callers share this
    // same instance.
    mSelectedIndexPartitions = selectedIndexPartitionList;
  }

  /**
   * <code>getSearchIndex</code> returns the index specified at session creation.
   * 
   * @return a <code>SearchIndex</code> value
   */
  public synchronized SearchIndex getSearchIndex()
  {
    return mIndexLoaderSession.getSearchIndex() ; 
  }

  /**
   * <code>getSelectedIndexPartitions</code> returns the selected index
   * partitions for this session.
   * 
   * @return a <code>List</code> of <code>LogicalPartitions</code>
   */
  public synchronized List<LogicalPartition> getSelectedIndexPartitions()
  {
    return mSelectedIndexPartitions;
  }

  /**
   * <code>addSynchronizationCallback</code> adds the given callback to the
   * session.
   * 
   * @param pCallback a <code>SynchronizationCallback</code> value
   */
  public synchronized void addSynchronizationCallback(SynchronizationCallback pCallback)
  {
    // A callback that is already registered (by equals) is ignored. Callbacks run in registration
    // order.
    if (!mCallbacks.contains(pCallback))
      mCallbacks.add(pCallback);
  }

  /**
   * <code>invokeCallbacks</code> invokes the managed callbacks with the
   * supplied send result.
   * 
   * @param pCommitting a <code>boolean</code> value
   * @exception SearchAdminException if an error occurs
   */
  public synchronized void invokeCallbacks(boolean pCommitting) 
    throws SearchAdminException
  {
    SearchAdminException sae;
    sae = null;
    // Phase one prepares every callback, but only when committing, and stops at the first failure.
    if (pCommitting)
      for (SynchronizationCallback callback : mCallbacks)
      {
        try
        {
          callback.prepare();
        }
        catch (SearchAdminException e)
        {
          sae = e;
          break;
        }
      }
    // commit only if all prepares succeeded, otherwise roll everything back
    for (SynchronizationCallback callback : mCallbacks)
    {
      try
      {
        // Commit happens only if every prepare succeeded; otherwise every callback is rolled back,
        // including ones never prepared. For example, with three callbacks where the second
        // prepare fails, the third is never prepared, all three are rolled back, and that failure
        // is rethrown.
        if (pCommitting && sae == null )
          callback.commit();
        else
          callback.rollback();          
      }
      catch (SearchAdminException e)
      {
        // Commit and rollback failures are reported as non-fatal, and the remaining callbacks
        // still run.
        notifyError(e, false);              
      }
    }

    if (sae != null)
      throw sae;
  }

  /* 
   * (non-Javadoc)
   * @see atg.searchadmin.core.stage.IndexingPipelineSession#notifyError(java.lang.Exception, boolean)
   */
  public void notifyError(Exception pException, boolean pFatal)
  {
    // This form passes no batch id and no engine response.
    mIndexLoaderSession.notifyError( pException, pFatal, null, null);
  }
  
  /* 
   * (non-Javadoc)
   * @see atg.searchadmin.core.stage.IndexingPipelineSession#notifyError(java.lang.Exception, boolean, java.lang.String, atg.search.routing.command.SearchEngineResponse)
   */
  public void notifyError(Exception pException, 
                          boolean pFatal, 
                          String pBatchId, 
                          SearchEngineResponse pSearchEngineResponse)
  {
    mIndexLoaderSession.notifyError( pException, pFatal, pBatchId, pSearchEngineResponse);
  }
 
  /**
   * Registers a <code>RoutingIndexingEventListener</code> with the session for
   * update events.
   * 
   * @param pSearchEnvironment a <code>SearchEnvironment</code> value
   * @param pPartition a <code>LogicalPartition</code> value
   * @param pListener a <code>RoutingIndexingEventListener</code> value
   */
  public synchronized void registerEventListener( SearchEnvironment pSearchEnvironment,
                                                  LogicalPartition pPartition,
                                                  RoutingIndexingEventListener pListener)
  {
    mIndexLoaderSession.registerEventListener( pSearchEnvironment ,  pPartition ,  pListener);
  }

  
  
  /**
   * Returns optional routing indexing event listener
   * specified by the caller. Can be null.
   *
   * @return an <code>RoutingIndexingEventListener</code> value
   */
 public RoutingIndexingEventListener getCallerIndexingEventListener()
 {
   // Null loader options mean the caller gave no listener.
   if( mIndexLoaderSession.getOptions() == null )
   {
     return null;
   }
   return mIndexLoaderSession.getOptions().getRoutingIndexingEventListener();
 }

 
  /**
   * Returns the LogicalPartition wrappers for new partitions that
   * were created during a selective project synchronization.
   *
   * @return the <code>List</code> of new LogicalPartitions.
   */
 public List getNewLogicalPartitions() {
   return mIndexLoaderSession.getNewLogicalPartitions() ;
  }
 
 
  /**
   * Gets the list of logical partitions for posting.
   *
   * @return a <code>List</code> of all logical partitions that were created modified or not
   * processed during this synchronization
   */
 public List getLogicalPartitionsForPost() {
   return mIndexLoaderSession.getLogicalPartitionsForPost() ;
 }
}
