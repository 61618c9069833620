/*
 * Stand-in for the search routing system: makes the connections of search clients to routing
 * systems. Only the routing system of this process can be reached: the "local" host, whose
 * routing system is a component of the given Nucleus.
 */
package atg.search.client;

import atg.nucleus.Nucleus;
import atg.search.routing.RoutingSystemService;

public class ServerConnectionFactory {
  public static final String LOCAL_HOST = "local";
  public static final String DEFAULT_ROUTING_SYSTEM_PATH = "/atg/search/routing/RoutingSystemService";

  private ServerConnectionFactory() {
  }

  /**
   * A connection to a routing system.
   *
   * @param pHost the host of the routing system: "local" for the one of pNucleus
   * @param pPath the Nucleus path of the routing system; null for the default one
   * @param pMaxRequests the number of requests that may run at once over the connection
   * @throws SearchClientException for another host, or a path that names no routing system
   */
  public static ServerConnection create(String pHost, String pPath, int pMaxRequests, Nucleus pNucleus)
      throws SearchClientException {
    if (!LOCAL_HOST.equals(pHost))
      throw new SearchClientException("Can't connect to the routing system of " + pHost + ": only local ones are reached");
    if (pNucleus == null)
      throw new SearchClientException("No Nucleus to find the local routing system in");
    String path = pPath == null ? DEFAULT_ROUTING_SYSTEM_PATH : pPath;
    Object service = pNucleus.resolveName(path);
    if (!(service instanceof RoutingSystemService))
      throw new SearchClientException("There is no routing system at " + path);
    return new ServerConnection(pHost, (RoutingSystemService) service, pMaxRequests);
  }
}
