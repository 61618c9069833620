/*
 * Stand-in for the search routing system: a search client that sends its requests over a server
 * connection, as many at once as the connection lets run.
 */
package atg.search.client;

import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.ViewDocumentRequest;

public class RemoteSearchClient extends SearchClient {
  private final ServerConnection mConnection;

  public RemoteSearchClient(ServerConnection pConnection) {
    mConnection = pConnection;
    setRoutingSystemService(pConnection.getRoutingSystemService());
  }

  public ServerConnection getConnection() {
    return mConnection;
  }

  @Override
  public SearchResponse search(SearchRequest pRequest, SearchSession pSession) throws SearchClientException {
    mConnection.acquire();
    try {
      return super.search(pRequest, pSession);
    } finally {
      mConnection.release();
    }
  }

  @Override
  public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest, SearchSession pSession)
      throws SearchClientException {
    mConnection.acquire();
    try {
      return super.search(pRequest, pSession);
    } finally {
      mConnection.release();
    }
  }
}
