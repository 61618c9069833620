/*
 * Deletes one synchronization rule, identified by syncRuleId, through the sync service.
 * handleDeleteSyncRule loads the rule's definition to get the subname of its base sync task for
 * the confirmation message. It then deletes the definition and redirects to the success URL. A
 * rule that cannot be found produces an already-removed warning instead.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * <p>
 * Handle requests to delete synchronization rule.
 * </p>
 */
public class DeleteSynchronizationRuleFormHandler extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSynchronizationRuleFormHandler.java#2 $$Change: 768601 $";

  //--------------------------------------------------
  // member variables
  //--------------------------------------------------
  
  
  /**
   * The identifier of the synchronization rule that shall be deleted..
   */
  private String mSyncRuleId = null;
  

  
 
  //--------------------------------------------------
  // getter / setter
  //--------------------------------------------------
  
  /**
   * Get the identifier of the synchronization rule.
   * @return the synchronization rule id
   */
  public String getSyncRuleId()
  {
    return mSyncRuleId;
  }

  /**
   * Set the id of the synchronization rule.
   * @param pSyncRuleId the synchronization rule id that should be deleted
   */ 
  public void setSyncRuleId(String pSyncRuleId)
  {
    // Must be set by the form before handleDeleteSyncRule runs, which reads the field directly.
    this.mSyncRuleId = pSyncRuleId;
  }
    
  //--------------------------------------------------
  // methods
  //--------------------------------------------------
  /**
   * Deletes a synchronization rule.
   * @param pRequest    the DynamoHttpServletRequest object
   * @param pResponse   the DynamoHttpServletResponse object
   * @return false
   * @throws ServletException        when a servlet related error occurs
   * @throws IOException             when an input/output error occurs
   * @throws PersistenceException    when a persistence related error occurs (e.g. repository or database related error)
   */

  public boolean handleDeleteSyncRule(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException,
      PersistenceException
  {    
    SyncService syncService = getSyncService();

    try
    {
      // The lookup before the delete does two jobs. It supplies the display name, and for a
      // missing rule it throws ObjectNotFoundException so the delete is skipped.
      SyncTaskDefinition deletedSyncRule = syncService.getSyncTaskDefinitionById(mSyncRuleId);
      String syncRuleName = deletedSyncRule.getBaseSyncTask().getSubname();
      // Deletes by id, not through the loaded object, so the lookup above only serves the name and
      // the existence check.
      syncService.deleteSyncTaskDefinition(mSyncRuleId);
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.sync_rule", syncRuleName);
    }
    catch (ObjectNotFoundException e)
    {
      if (isLoggingDebug()) {
        logDebug(e);
      }
      // The warning is tagged as SyncRule. A PersistenceException is not caught here and leaves
      // the method without the redirect below.
      getMessages(pRequest).addWarningItemAlreadyRemoved(
        new ItemNotFoundException(mSyncRuleId, RepositoryItemType.SyncRule, e));
    }

    // Reached after success or a not-found warning, so the popup closes toward the success URL on
    // both paths.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }


}
