/*
 * Stand-in for the search routing system: the client through which searches and inspections are
 * sent to the engines of a search environment, in search sessions. It sends them to the routing
 * system of this process: the environment named by the request answers from the index that it
 * serves.
 */
package atg.search.client;

import atg.nucleus.GenericService;
import atg.search.routing.RoutingSearchService;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.ViewDocumentRequest;

public class SearchClient extends GenericService {
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() { return mRoutingSystemService; }
  public void setRoutingSystemService(RoutingSystemService pService) { mRoutingSystemService = pService; }

  /** Begins a session in which requests are sent. */
  public SearchSession beginSession() throws SearchClientException {
    routingSearchService();
    SearchSession session = new SearchSession();
    if (isLoggingDebug())
      logDebug("Began " + session);
    return session;
  }

  private RoutingSearchService routingSearchService() throws SearchClientException {
    if (mRoutingSystemService == null || mRoutingSystemService.getRoutingSearchService() == null)
      throw new SearchClientException("The search client " + getAbsoluteName() + " has no routing system to send to");
    return mRoutingSystemService.getRoutingSearchService();
  }

  /**
   * Sends the request in the session: an inspect request is answered from all partitions of the
   * index that the environment serves, a search request by the routing search service.
   *
   * @throws SearchClientException when there is no session, the environment is unknown or serves
   *   no index, or the request is not one that the engines answer
   */
  public SearchResponse search(SearchRequest pRequest, SearchSession pSession) throws SearchClientException {
    RoutingSearchService service = routingSearchService();
    sent(pRequest, pSession);
    return service.search(pRequest);
  }

  /** Sends a request for a document in the session; see search(SearchRequest, SearchSession). */
  public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest, SearchSession pSession)
      throws SearchClientException {
    RoutingSearchService service = routingSearchService();
    sent(pRequest, pSession);
    return service.search(pRequest);
  }

  private void sent(SearchRequest pRequest, SearchSession pSession) throws SearchClientException {
    if (pRequest == null)
      throw new SearchClientException("No request to send");
    if (pSession == null)
      throw new SearchClientException("No search session to send " + pRequest + " in");
    pSession.requestSent();
    if (isLoggingDebug())
      logDebug("Sending " + pRequest + " in " + pSession);
  }
}
