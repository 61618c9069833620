/*
 * Deletes a search project chosen on a confirmation popup, optionally together with its content
 * source and its search environment with hosts. The form sets id and the two boolean flags before
 * handleDeleteProject runs. The handler reads the project's name, deletes the project through the
 * search project service with those flags, and cleans up search analysis options left by deleted
 * projects. Finally it adds a confirmation, marks the navigation state for refresh and redirects.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Delete Project Form Handler.
 * <p>
 * This class holds the project id.
 * When user confirm the delete action this will cause the deletion of the project.
 *
 */
public class DeleteProjectFormHandler extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler.java#2 $$Change: 768601 $";

  //--------------------------------------------------
  // member variables
  //--------------------------------------------------
  
  /** The id of the search project to be deleted. */
  private String mId;
  
  /**
   * Whether the content source should be deleted.
   */
  private boolean mDeleteContentSource;
  
  /**
   * Whether the search environment and its hosts should be deleted.
   */
  private boolean mDeleteSearchEnvironment;
  
  
  //--------------------------------------------------
  // getter / setter methods
  //--------------------------------------------------

  
  /** Sets the id of the search project to be deleted. */
  public void setId(String pId)
  {
    // The id is read both through getId and directly from the field in handleDeleteProject; both
    // give the value set here.
    mId = pId;
  }

  /** Returns the id of the search project to be deleted. */
  public String getId()
  {
    return mId;
  }

  /**
   * Sets the flag indicating whether or not the data source should be deleted
   * when the search project is deleted.
   * @param pDeleteContentSource the flag indicating whether or not the data
   * source should be deleted
   */
  public void setDeleteContentSource(boolean pDeleteContentSource)
  {
    // Stays false unless the form sets it, so by default deleteSearchProject is told not to delete
    // the content source.
    mDeleteContentSource = pDeleteContentSource;
  }

  /**
   * Returns the flag indicating whether or not the data source should be deleted
   * when the search project is deleted.
   */
  public boolean getDeleteContentSource()
  {
    return mDeleteContentSource;
  }
  
  /**
   * Should the search environment and the associated hosts be deleted.
   * 
   * @param pDeleteSearchEnvironment true if the search environment and its hosts should be deleted
   */
  public void setDeleteSearchEnvironment(boolean pDeleteSearchEnvironment)
  {
    // Stays false unless the form sets it, so by default the search environment and its hosts are
    // not passed for deletion.
    mDeleteSearchEnvironment = pDeleteSearchEnvironment;
  }

  /**
   * Should the search environment and the associated hosts be deleted.
   * 
   * @return true if the search environment and its hosts should be deleted
   */
  public boolean getDeleteSearchEnvironment()
  {
    return mDeleteSearchEnvironment;
  }

  // ---------------------------------------------------------------------------
  // methods
  // ---------------------------------------------------------------------------
  
  // ---------------------------------------
  /**
   * Deletes the search project.
   * @param pRequest a Dynamo server request object
   * @param pResponse a Dynamo server response object
   *
   * @return false so that redirection will not be overriden.
   *
   * @exception IOException if an error occurs while redirecting
   * @exception ServletException if an error occurs while redirecting
   * @exception RemoveException if an error occurs while removing the search project
   * @exception PersistenceException if any error occurred in the underlying
   * persistence layer while deleting the search project.
   */

  public boolean handleDeleteProject(DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, RemoveException, PersistenceException,
           FinderException
  {
    SearchProjectService spService = getSearchProjectService();
    String name;

    try
    {
      // The name has to be read before the delete because it labels the confirmation message. A
      // missing project throws ObjectNotFoundException here, so the delete and the cleanup below
      // are skipped.
      SearchProject searchProject = getSearchProjectService().getSearchProjectById(mId);
      name = searchProject.getName();
      // Both flags are passed straight through; which related items are removed is decided inside
      // the service.
      spService.deleteSearchProject(getId(), getDeleteContentSource(), getDeleteSearchEnvironment());

      // Runs only after a successful delete and removes search analysis options that belonged to
      // projects that no longer exist.
      getSearchAnalysisOptionsService().removeSAOWithDeletedProject();
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.project", name);
      // Marks the navigation tree for a rebuild so the deleted project drops out of it.
      getNavigationStateComponent(pRequest).setUpdate(true);
    }
    catch (ObjectNotFoundException e)
    {
      // The tree is refreshed on this path too, so a stale entry for a project that is already
      // gone is dropped as well.
      getNavigationStateComponent(pRequest).setUpdate(true);
      // Only ObjectNotFoundException is turned into a warning. FinderException, RemoveException
      // and PersistenceException leave the method before the redirect.
      getMessages(pRequest).addWarningItemAlreadyRemoved(
              new ItemNotFoundException(mId, RepositoryItemType.SearchProject, e));
      if (isLoggingDebug())
      {
        logDebug(e);
      }
    }
    // Reached after both the success path and the not-found path, so the popup closes toward the
    // success URL either way.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

}
