/*
 * Deletes one content set (logical partition) of a search project when its delete confirmation is
 * submitted. The form sets projectId and logicalPartitionId first. handleDelete then passes both
 * to the content service and records either a confirmation or an already-removed warning. It then
 * redirects to the success URL and drops the partition's nodes from the navigation state.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * Delete partition  form handler.
 * <p>
 * This class holds project id and partition id.
 * When user confirm the delete action this will cause the deletion of the partition.
 * 
 *
 */
public class DeletePartitionFormHandler extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeletePartitionFormHandler.java#2 $$Change: 768601 $";

  //--------------------------------------------------
  // member variables
  //--------------------------------------------------

  /**
   * The target project ID.
   */
  private String mProjectId;

  /**
   * The target content set (logical partition) ID.
   */
  private String mLogicalPartitionId;
  
  //--------------------------------------------------
  // methods
  //--------------------------------------------------
  public String getProjectId()
  {
    return mProjectId;
  }

  public void setProjectId(String pProjectId)
  {
    this.mProjectId = pProjectId;
  }

  public String getLogicalPartitionId()
  {
    return mLogicalPartitionId;
  }

  public void setLogicalPartitionId(String pPartitionId)
  {
    this.mLogicalPartitionId = pPartitionId;
  }

  /**
   * Deletes the content set.
   * @param pRequest the DynamoHttpServletRequest object
   * @param pResponse the DynamoHttpServletResponse object
   *
   * @return false always
   *
   * @exception ServletException if an error occurs
   * @exception IOException if an error occurs
   * @exception RoutingRepositoryException if an error occurs
   * @exception PersistenceException if any error occurred in the underlying persistence layer while deleting the content set
   * @exception ObjectNotFoundException if the project does not exist
   */

  public boolean handleDelete(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, RoutingRepositoryException,
           PersistenceException, ObjectNotFoundException
  {
    try
    {
      // The service returns the deleted content set's name, and that name is used only to label
      // the confirmation message.
      String name = getContentService().deleteContentSet(getProjectId(),
          getLogicalPartitionId());
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.partition", name);
    }
    catch (FinderException | RoutingRepositoryException e)
    {
      // A FinderException or RoutingRepositoryException is treated as the content set being gone
      // already. The user gets a warning keyed by the partition id instead of an error page, and
      // the flow still reaches the redirect below.
      getMessages(pRequest).addWarningItemAlreadyRemoved(
        new ItemNotFoundException(getLogicalPartitionId(), RepositoryItemType.ContentSet, e));
      if (isLoggingDebug())
      {
        logDebug(e);
      }
    }
    // Runs whether or not the delete succeeded, so the popup is closed toward the success URL on
    // both paths.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // Removes the navigation nodes whose partitionId matches, so the tree no longer lists this
    // content set; this also happens on the already-removed path.
    getNavigationStateComponent(pRequest).removeNodes("partitionId", getLogicalPartitionId());
    // Returning false tells the form handler framework that the redirect above has already been
    // issued.
    return false;
  }
}
