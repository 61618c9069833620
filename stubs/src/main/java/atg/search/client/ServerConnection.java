/*
 * Stand-in for the search routing system: a connection of a search client to a routing system,
 * which lets a number of requests run over it at once.
 */
package atg.search.client;

import atg.search.routing.RoutingSystemService;

import java.util.concurrent.Semaphore;

public class ServerConnection {
  private final String mHost;
  private final RoutingSystemService mRoutingSystemService;
  private final Semaphore mPermits;
  private final int mMaxRequests;

  /**
   * @param pHost the host of the routing system ("local" for this process)
   * @param pMaxRequests the number of requests that may run at once over the connection
   */
  public ServerConnection(String pHost, RoutingSystemService pRoutingSystemService, int pMaxRequests) {
    mHost = pHost;
    mRoutingSystemService = pRoutingSystemService;
    mMaxRequests = Math.max(1, pMaxRequests);
    mPermits = new Semaphore(mMaxRequests, true);
  }

  public String getHost() {
    return mHost;
  }

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public int getMaxRequests() {
    return mMaxRequests;
  }

  /** Waits until a request may run over the connection. */
  void acquire() throws SearchClientException {
    try {
      mPermits.acquire();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new SearchClientException("Interrupted while waiting for the connection to " + mHost, e);
    }
  }

  /** Ends a request that ran over the connection. */
  void release() {
    mPermits.release();
  }

  @Override
  public String toString() {
    return "ServerConnection[" + mHost + ", " + mMaxRequests + "]";
  }
}
