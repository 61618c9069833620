package atg.searchadmin.core.stage;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.command.SearchEngineResponse;
import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;

import java.util.List;

/**
 * This abstraction of a pipeline session is used by the index processing chain
 * to hold state shared between stages.
 * 
 * @see IndexingPipelineSessionService
 */
public interface IndexingPipelineSession
{
  /**
   * Interface fields are implicitly static and final, so unlike the same field in the implementing
   * classes this one cannot be reassigned.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexingPipelineSession.java#2 $$Change: 768601 $";

  /**
   * <code>getOccupancy</code> returns the number of commands currently being
   * processed for this session.
   * 
   * @return an <code>int</code> value
   */
  public int getOccupancy();

  /**
   * <code>isAcceptingCommands</code> is used to determine whether this
   * session is in a state of accepting commands. Before the session has been
   * initialized or while it is shutting down, commands will not be accepted.
   * 
   * @return a <code>boolean</code> value
   */
  public boolean isAcceptingCommands();

  /**
   * <code>setAcceptingCommands</code> is used to set whether the session is
   * accepting commands.
   * 
   * @param pAcceptingCommands
   *          a <code>boolean</code> value
   */
  public void setAcceptingCommands(boolean pAcceptingCommands);

  /**
   * <code>submitCommand</code> submits a <code>LoaderCommand</code> to the
   * session for processing.
   * 
   * @param pCommand
   *          a <code>LoaderCommand</code> value
   * @return a <code>LoaderCommandResponse</code> value
   * @exception SearchAdminException
   *              if an error occurs
   */
  public LoaderCommandResponse submitCommand(LoaderCommand pCommand) throws SearchAdminException;

  /**
   * <code>getLayoutSignature</code> is used to verify whether the indexing
   * environment needs to be refreshed.
   * 
   * @return a <code>String</code> value
   */
  public String getLayoutSignature();

  /**
   * <code>getSearchProject</code> returns the search project specified during
   * initialization.
   * 
   * @return a <code>SearchProject</code> value
   */
  public SearchProject getSearchProject();

  /**
   * <code>getSyncTask</code> returns the sync task specified during
   * initialization.
   * 
   * @return a <code>SyncTask</code> value
   */
  public SyncTask getSyncTask();


  /**
   * <code>setAttribute</code> is used to associate any object in the session.
   * 
   * @param pName
   *          a <code>String</code> value
   * @param pValue
   *          an <code>Object</code> value
   */
  public void setAttribute(String pName, Object pValue);

  /**
   * <code>getAttribute</code> is used to retrieve an object associated with
   * the given name from the session.
   * 
   * @param pName
   *          a <code>String</code> value
   * @return an <code>Object</code> value
   */
  public Object getAttribute(String pName);


  /**
   * Returns the List of LogicalPartitions instances allowed for loading data
   * given the selected content for the project associated with this session.
   *
   * @return a list of LogicalPartitions
   */
  public List getSelectedIndexPartitions();

  /**
   * Sets the indexing environment for this session.
   * 
   * @param pIndexingEnvironment
   *          a <code>SearchEnvironment</code> value
   */
  public void setIndexingEnvironment(SearchEnvironment pIndexingEnvironment);

  /**
   * Returns the indexing environment for this session.
   * 
   * @return a <code>SearchEnvironment</code> value
   */
  public SearchEnvironment getIndexingEnvironment();

  /**
   * <code>addSynchronizationCallback</code> adds a SynchronizationCallback to
   * the session.
   * 
   * @param pCallback
   *          a <code>SynchronizationCallback</code> value
   */
  public void addSynchronizationCallback(SynchronizationCallback pCallback);

  /**
   * <code>invokeCallbacks</code> invokes the callbacks held by this session
   * with the appropriate send result.
   * 
   * @param pSuccess
   *          a <code>boolean</code> value
   * @exception SearchAdminException
   *              if an error occurs
   */
  public void invokeCallbacks(boolean pSuccess) throws SearchAdminException;

  /**
   * <code>notifyError</code> is used to submit indexing errors to the
   * environment.
   * 
   * @param pException
   *          an <code>Exception</code> value
   * @param pFatal
   *          a <code>boolean</code> value
   */
  public void notifyError(Exception pException, boolean pFatal);

  /**
   * <code>notifyError</code> is used to submit indexing errors to the
   * environment.
   * @param pException an <code>Exception</code> value
   * @param pFatal a <code>boolean</code> value
   * @param pBatchId batch id that is being processed (can be null)
   * @param pSearchEngineResponse object of result of the batch processing (can be null)
   */
  public void notifyError(Exception pException, boolean pFatal, String pBatchId, SearchEngineResponse pSearchEngineResponse);


  /**
   * <code>registerEventListener</code> is used to register a listener
   * for routing update events.
   * 
   * @param pSearchEnvironment
   *          a <code>SearchEnvironment</code> value
   * @param pPartition
   *          a <code>LogicalPartition</code> value
   * @param pListener
   *          a <code>RoutingIndexingEventListener</code> value
   */
  public void registerEventListener( SearchEnvironment pSearchEnvironment,
      LogicalPartition pPartition,
      RoutingIndexingEventListener pListener);

  /**
   * <code>getSearchIndex</code> retrieves the index specified
   * at session creation.
   * 
   * @return a <code>SearchIndex</code> value
   */
  public SearchIndex getSearchIndex();

  /**
   *
   * <code>getCallerIndexingEventListener</code> retrieves the callback
   * specified by the caller, or null if  not specified.
   *
   * @return a <code>RoutingIndexingEventListener</code> value
   */
  public RoutingIndexingEventListener getCallerIndexingEventListener();

  /**
   * Returns the LogicalPartition wrappers for new partitions that were created
   * during a selective project synchronization.
   * 
   * @return the <code>List</code> of new LogicalPartitions.
   */
 public List getNewLogicalPartitions();

  /**
   * Gets the list of logical partitions for posting.
   * 
   * @return a <code>List</code> of all logical partitions that were created
   * modified or not processed during this synchronization
   */
 public List getLogicalPartitionsForPost();

 /**
  * Returns the manager that CustomizationItemsCachingStage hands each CustomizationItemCommand to.
  * IndexingPipelineSessionImpl returns whatever was passed to its constructor. Stages share state
  * only through this session, so anything stored in attributes lives as long as the session.
  * Sequences that check an attribute and then set it should hold the session lock across both
  * calls, since each call locks on its own.
  */
 public CustomizationIndexingManager getCustomizationCacheManager();
 
}
