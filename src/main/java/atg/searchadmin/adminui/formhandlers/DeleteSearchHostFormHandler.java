/*
 * Deletes one host from a search environment, and refuses when it is the environment's only host.
 * handleDelete looks the host up by hostId through the routing system service and reads its
 * machine's hostname for the message. It then checks how many hosts the parent environment has. It
 * either reports an error and forwards to the error URL, or deletes the host and redirects to the
 * success URL.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteSearchHostFormHandler extends SearchAdminFormHandler
{
  /**
   * The version.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSearchHostFormHandler.java#2 $$Change: 768601 $";
  
  //------------------------------------
  // member variables
  //------------------------------------

  /**
   *  The search environment host id.
   */
  private String mHostId;

  
  //------------------------------------
  // getter / setter
  //------------------------------------

  /**
   * Returns the search environment host id.
   * @return the search environment host id.
   */
  public String getHostId()
  {
    return mHostId;
  }

  /**
   * Sets the search environment host id.
   * @param pHostId the search environment host id.
   */
  public void setHostId(String pHostId)
  {
    mHostId = pHostId;
  }

  /*
   *  Delete search environment host
   *  pRequest - Dynamo request
   *  pResponse - Dynamo response
   * 
   *  @return - false value returned
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, RemoveException, RoutingRepositoryException
  {
    RoutingSystemService rss = getRoutingSystemService();
    SearchEnvironmentHost searchEnvHost = rss.getSearchEnvironmentHost(getHostId());
    // The hostname is captured before the delete so the confirmation can still name the host
    // afterwards.
    String hostname = searchEnvHost.getSearchMachine().getHostname();
    SearchEnvironment se = searchEnvHost.getParentEnv();
    // Deleting last host is not allowed.
    if (se.getHosts().size() == 1)
    {
      // For example, with hosts A and B, deleting A is allowed. Once only B remains, this branch
      // adds the error and returns without deleting anything.
      getMessages(pRequest).addErrorMessage("search_host_delete.warning.message");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      // Returning here keeps the delete and the success redirect below from running after the
      // error forward.
      return false;
    }
    // Only reached when the environment has more than one host, so at least one host is left.
    rss.deleteSearchEnvironmentHost(searchEnvHost);
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.search_host", hostname);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }

}
