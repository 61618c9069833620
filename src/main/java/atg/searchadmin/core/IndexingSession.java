package atg.searchadmin.core;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.command.SearchEngineResponse;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncTask;

/**
 * This is a simple wrapper around the IndexingChain to ease the programming. It
 * simply holds references to facilities (including the IndexingChain) for the
 * duration of an IndexBySyncTask session.
 */
public interface IndexingSession {
  /**
   * Class version string.
   */
  String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexingSession.java#2 $$Change: 768601 $";

  /**
   * Get BaseSyncTask being currently processed by running thread.
   * @return BaseSyncTask enqueued for synchronization;
   */
  BaseSyncTask getBaseSyncTask();

  /**
   * Get synchronization options defined for this session. The options must be
   * set before thread is started and must not be modified.
   * @return synchronization options defined for this session.
   */
  SynchronizationOptions getOptions();

  /**
   * Get the thread executing this session.
   * @return the executing thread, or null if the session is not run in a
   * separate thread.
   */
  Thread getThread();

  /**
   * Get the SyncTask being processed in this session.
   * @return the SyncTask of this session.
   */
  SyncTask getSyncTask();

  /**
   * Return the SearchIndex object being indexed in this session.
   * @return the SearchIndex object being indexed in this session.
   */
  SearchIndex getSearchIndex();

  /**
   * Get the callback to estimation method
   * @return callback object
   */
  UserInputCallback getEstimationCallback();

  /**
   * Get the callback for forcing the synchronization to full.
   * @return callback object
   */
  UserInputCallback getForcingToFullCallback();

  /**
   * Notify IndexingSession that error occurred during session execution.
   * @param pError the occurred error or null.
   * @param pFatal if this flag is true - this error is considered as fatal and
   * will be logged to dlog so ScriptManager have access to it.
   */
  void notifyError(Throwable pError, boolean pFatal);

  /**
   * Notify IndexingSession that error occurred during session execution.
   * @param pError the occurred error or null.
   * @param pFatal if this flag is true - this error is considered as fatal and
   * will be logged to dlog so ScriptManager have access to it.
   * @param pCssError the additional error descriptor from target SearchEngine.
   * @param pCssResponse the response with error received from target
   * SearchEngine.
   */
  void notifyError(Throwable pError, boolean pFatal, 
                   String pCssError, SearchEngineResponse pCssResponse);

  /**
   * Resolve if specified logical partition was registered in current search
   * index layout.
   * @param pLogicalPartition logical partition to check.
   * @return true if logical partition belongs to partition set of houses sites
   * that were registered or deleted during current synchronization session, or
   * if logical partition was created during resize phase.
   */
  boolean isTargetLogicalPartitionNew(LogicalPartition pLogicalPartition);

  /**
   * Gets an attribute from session. This may be global attribute or an
   * attribute from current stage.
   * @param pName the name of the attribute to return.
   * @return the requested attribute, or null if attribute is not found.
   */
  Object getAttribute(String pName);

  /**
   * Sets an attribute from session. This method set either global attribute or
   * an attribute in the current stage.
   * @param pName the name of the attribute to set.
   * @param pValue the new value of the attribute.
   */
  void setAttribute(String pName, Object pValue);

  /**
   * Submits a LoaderCommand to SearchEngine this session is being executed on.
   * @param pCommand the LoaderCommand to submit.
   * @return the LoaderCommandResponse received from SearchEngine, or null if
   * command was not executed.
   * @throws SearchAdminException if any exception occurs during command
   * execution.
   */
  LoaderCommandResponse submitCommand(LoaderCommand pCommand) throws SearchAdminException;

  /**
   * Add callback to list of callbacks that will be invoked for each
   * synchronization command submitted during this session.
   * @param pCallback the callback to add.
   */
  void addSynchronizationCallback(SynchronizationCallback pCallback);
}
