/*
 * Deletes synchronization indexes by sync task id, taking either one id from syncHistoryEntryId or
 * a comma-separated list from syncHistoryEntryIds. Both handlers send each id through
 * deleteSyncTask. It loads the sync task and refuses while the task is deploying. When
 * deleteHistoryEntry is true, it cancels running indexing and removes the task itself. It then
 * deletes the task's index. Messages for each id collect in the request's Messages, so a deploying
 * or missing task does not stop the rest of a list.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * <p>
 * Handle requests to delete one or more synchronization indexes. This class takes either a
 * comma separated String of Ids as input and deletes the corresponding synchronization indexes, or
 * takes one Id as String and deletes the corresponding synchronization index. It can also take a
 * boolean and only deletes the synchronization index definitions (deleteHistoryEntry=false, this is
 * the default behavior) or also its sync tasks history (deleteHistoryEntry=true).
 * </p>
 */
public class DeleteSynchronizationIndexFormHandler extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSynchronizationIndexFormHandler.java#2 $$Change: 768601 $";

  //--------------------------------------------------
  // member variables
  //--------------------------------------------------
  
  /**
   * Delete the index definition only, or the index and its history, too.
   * Default is false (delete index definition only).
   */
  private boolean mDeleteHistoryEntry = false;
  
  /**
   * The identifier of the synchronization index history entry
   * for the synchronization index that shall be deleted.
   */
  private String mSyncHistoryEntryId = null;

  /**
   * A comma separated list of synchronization index ids.
   * For each entry of the list the corresponding
   * synchronization index shall be deleted.
   */
  private String mSyncHistoryEntryIds = null;

  
 
  //--------------------------------------------------
  // getter / setter
  //--------------------------------------------------
  
  /**
   * Get the identifier of the synchronization index history id that should be deleted.
   * @return the synchronization index history id that should be deleted
   */
  public String getSyncHistoryEntryId()
  {
    return mSyncHistoryEntryId;
  }

  /**
   * Set the identifier of the synchronization history id that should be deleted.
   * @param pSyncHistoryEntryId the synchronization history id that should be deleted
   */ 
  public void setSyncHistoryEntryId(String pSyncHistoryEntryId)
  {
    // Used only by handleDeleteIndex; handleDeleteIndexes reads syncHistoryEntryIds instead.
    this.mSyncHistoryEntryId = pSyncHistoryEntryId;
  }

  /**
   * Get the list of synchronization index entry ids that should be deleted.
   * @return the list of synchronization index ids that should be deleted
   */
  public String getSyncHistoryEntryIds()
  {
    return mSyncHistoryEntryIds;
  }

  /**
   * Set the list of synchronization index ids that should be deleted.
   * @param pSyncHistoryEntryIds the list of synchronization index ids that should be deleted
   */
  public void setSyncHistoryEntryIds(String pSyncHistoryEntryIds)
  {
    // Ids are separated by commas only; see handleDeleteIndexes for how the string is split.
    mSyncHistoryEntryIds = pSyncHistoryEntryIds;
  }

  /**
   * Get delete the index definition only or also its history.
   * @return delete the index definition only or also its history.
   */
  public boolean isDeleteHistoryEntry()
  {
    return mDeleteHistoryEntry;
  }

  /**
   * Set delete the index definition only or also its history.
   * @param pDeleteHistoryEntry delete the index definition only, or also its history
   */
  public void setDeleteHistoryEntry(boolean pDeleteHistoryEntry)
  {
    // deleteSyncTask reads this field for every id in a request, so one setting applies to the
    // whole list and must be set before the handler runs.
    mDeleteHistoryEntry = pDeleteHistoryEntry;
  }

  //--------------------------------------------------
  // methods
  //--------------------------------------------------
  /**
   * Deletes a synchronization index and its associated synchronization history entries.
   * @param pRequest    request
   * @param pResponse   response
   * @return false
   * @throws ServletException        when a servlet related error occurs
   * @throws IOException             when an input/output error occurs
   * @throws PersistenceException    when a persistence related error occurs (e.g. repository or database related error)
   * @throws RoutingRepositoryException when a search related configuration error occurs related to the routing system
   */
  public boolean handleDeleteIndex(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException,
      PersistenceException, RoutingRepositoryException
  {
    // The single id is passed as is. If the service reports it missing, a warning is added instead
    // of an exception being thrown.
    deleteSyncTask(mSyncHistoryEntryId, getMessages(pRequest));

    // Unlike handleDeleteIndexes, this redirect is not conditional on any input being present.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
  * Deletes a list of synchronization indexes and their associated synchronization history entries.
  * @param pRequest    request
  * @param pResponse   response
  * @return            false
  * @throws ServletException        when a servlet related error occurs
  * @throws IOException             when an input/output error occurs
  * @throws PersistenceException    when a persistence related error occurs (e.g. repository or database related error)
  * @throws RoutingRepositoryException when a search related configuration error occurs related to the routing system
  */
  public boolean handleDeleteIndexes(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException,
      PersistenceException, RoutingRepositoryException
  {

    // Fetched once and shared by every id, so all messages from the loop land in the same
    // collection.
    Messages messages = getMessages(pRequest);

    // When no list was submitted nothing is deleted and no redirect is issued here; the method
    // only returns false.
    if (null != mSyncHistoryEntryIds) {
      //Split comma-separated string into array of Strings
      String[] syncIndexIds = mSyncHistoryEntryIds.split(",");

      // split(",") keeps spaces and drops only trailing empty entries. For example, "a, b,,"
      // yields "a" and " b", so the second id keeps its leading space.
      for (int i = 0; i < syncIndexIds.length; i++) {
        String syncTaskId = syncIndexIds[i];
        // A deploying or missing task only adds a message and the loop continues. A
        // PersistenceException or RoutingRepositoryException ends the loop and skips the redirect,
        // leaving earlier ids already deleted.
        deleteSyncTask(syncTaskId, messages);
      }
   
      closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    }
   
    return false;
  }
  
  /**
   * Helper for deleting synchronization indexes.
   * @param pSyncTaskId the synchronization history entry id of 
   *  the synchronization index that should be deleted
   * @param pMessages the messages to add errors and warnings to
   * @throws RoutingRepositoryException when a search related configuration error occurs related to the routing system
   * @throws PersistenceException    when a persistence related error occurs (e.g. repository or database related error)
   */
  private void deleteSyncTask(String pSyncTaskId, Messages pMessages)
    throws RoutingRepositoryException, PersistenceException
  {
    SyncService syncService = getSyncService();
      try
      {
        SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);
        // This page-level status string drives every branch below.
        String generalSyncStatus = SyncTaskStatusHelper.getSyncTaskGeneralStatusOnPage(syncTask);
        // A deploying task is left untouched; neither the task nor its index is deleted, and only
        // the error message is added.
        if ("deploying".equals(generalSyncStatus))
        {
           pMessages.addErrorMessage(
             "error_message.syncronization_history.no_delete_during_deployment");
        }
        else
        {
          // The index is taken from the task before the task may be deleted, so it can still be
          // removed afterwards.
          SearchIndex index = syncTask.getIndex();

          // delete the sync task before deleting the index
          if (mDeleteHistoryEntry)
          {
            // If user wants to delete the sync task, cancel the indexing thread first
            // when the sync task is still running
            if (SyncStepStatusStatus.getInProgress().toString().equals(generalSyncStatus) ||
               (SyncStepStatusStatus.getWaitingOnUserInput().toString().equals(generalSyncStatus)) ||
                ("running".equals(generalSyncStatus) ||
                ("running_estimation".equals(generalSyncStatus)) || 
                ("running_with_error".equals(generalSyncStatus)))) {
              // Cancellation happens only for the in-progress and waiting-on-user-input values of
              // SyncStepStatusStatus and for running, running_estimation and running_with_error.
              // Any other status deletes the task without cancelling.
              ServiceFactory.getInstance().getIndexLoader()
               .cancelIndexingThreadBySyncTaskId(pSyncTaskId);
            }
            // Runs only when deleteHistoryEntry is true; with the default false, the task stays
            // and only its index is removed.
            syncService.deleteSyncTask(pSyncTaskId);
          }
          // A task without an index only loses its history entry. With deleteHistoryEntry false
          // and no index, nothing is deleted for that id.
          if (index != null)
          {
            getSearchProjectService().deleteIndex(index);
          }
        }
      }
      catch(ObjectNotFoundException e)
      {
        if (isLoggingDebug())
        {
          logDebug(e);
        }

        // A task that is already gone is reported per id as a warning tagged SyncHistory, and the
        // caller moves on.
        pMessages.addWarningItemAlreadyRemoved(
                new ItemNotFoundException(pSyncTaskId, RepositoryItemType.SyncHistory, e));
      }
  }
}
