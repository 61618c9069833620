/*
 * Deletes or detaches a search environment, as chosen by the action property. handleDelete loads
 * the environment through the routing system service. If the environment has a parent project, it
 * is first removed from that project's list of environments. The handler then either deletes the
 * environment outright, or clears its parent links and its hosts' reserved shared ids and saves
 * it. The environment name is read up front because it labels the confirmation message.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.SearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Set;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteSearchEnvironmentFormHandler extends SearchAdminFormHandler
{
  /**
   * The version of the class package.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSearchEnvironmentFormHandler.java#2 $$Change: 768601 $";
  
  /**
   * Delete action indicator.
   */
  protected static final String ACTION_DELETE = "delete";
  
  /**
   * Detach action indicator.
   */
  protected static final String ACTION_DETACH = "detach";
  
  //----------------------------------------------------
  //member variables
  //----------------------------------------------------

  /**
   * The requested action (delete or detach) to execute.
   */
  private String mAction;
  
  /**
   * The repository id of the search environment to delete.
   */
  private String mEnvironmentId;
  
  //-------------------------------------
  // getter / setter
  //-------------------------------------
  
  /**
   * Returns the requested action.
   *
   * @return the requested action.
   */
  public String getAction()
  {
    return mAction;
  }

  /**
   * Sets the requested action.
   *
   * @param pAction the requested action.
   */
  public void setAction(String pAction)
  {
    // Expected to be exactly "delete" or "detach"; the handler compares case-sensitively against
    // ACTION_DELETE and ACTION_DETACH.
    mAction = pAction;
  }

  /**
   * Returns the repository id of the search environment to delete.
   *
   * @return the repository id of the search environment to delete.
   */
  public String getEnvironmentId()
  {
    return mEnvironmentId;
  }

  /**
   * Sets the repository id of the search environment to delete.
   *
   * @param pEnvironmentId the repository id of the search environment to delete.
   */
  public void setEnvironmentId(String pEnvironmentId)
  {
    mEnvironmentId = pEnvironmentId;
  }

  // ---------------------------------------------------------------------------
  // methods
  // ---------------------------------------------------------------------------


  /**
   * Delete Search Environment Handler method.
   * It removes the search environment from its parent project and then
   * deletes it or detaches it, depending on the requested action.
   * 
   * @param pRequest - Dynamo request
   * @param pResponse - Dynamo response
   * 
   * @return - false value returned
   * 
   * @throws ServletException
   * @throws IOException
   * @throws RemoveException
   * @throws RoutingRepositoryException
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, RemoveException, RoutingRepositoryException
  {
    RoutingSystemService rss = getRoutingSystemService();
    String action = getAction();
    SearchEnvironment env = rss.getSearchEnvironment(getEnvironmentId());
    String envName = env.getEnvName();
    String parentProj = env.getParentProject();
    // An environment without a parent project skips the project update and goes straight to the
    // requested action.
    if (parentProj != null)
    {
      try
      {
        SearchProject proj =
                getSearchProjectService().getSearchProjectById(parentProj);
        // The environment is removed from the project's collection and the project is persisted
        // with writeInstance. This happens before the environment itself is deleted or detached,
        // for both actions.
        proj.getSearchEnvironments().remove(env);
        proj.writeInstance();
      }
      catch (ObjectNotFoundException ex)
      {
        // A parent project that no longer exists is only logged, and the delete or detach still
        // goes ahead.
        if (isLoggingDebug()) {
          logDebug(ex);
        }
      }
    }
    // The constant comes first in the comparison, so a null action does not throw. Any value other
    // than the two constants performs neither branch and adds no message, yet the project
    // unlinking above has already been saved.
    if (ACTION_DELETE.equals(action)) {
      rss.deleteSearchEnvironment(getEnvironmentId());
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.search_environment", envName);
    } else if (ACTION_DETACH.equals(action)) {
      // Both the parent id and the parent name are cleared so the environment no longer points at
      // any project.
      env.setParentProject(null);
      env.setParentProjectName(null);
      // clear reserved lp ids
      for (SearchEnvironmentHost seh : env.getHosts())
      {
        // Each host's reserved shared ids are set to null in memory. The single
        // updateSearchEnvironment call below is what saves the environment afterwards.
        seh.setReservedSharedLpIds((Set)null);
      }
      rss.updateSearchEnvironment(env);
      getMessages(pRequest).addConfirmDetachedMessage("confirm_object.search_environment", envName);
    }
    
    // Reached for every action value, so the popup always closes toward the success URL once the
    // lookup succeeded.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }
}
