/*
 * Stand-in for the search routing system: the exception of routing data that could not be found, changed or stored.
 */
package atg.search.routing;

public class RoutingRepositoryException extends RoutingException {
  private static final long serialVersionUID = 1L;

  public RoutingRepositoryException(String pMessage) {
    super(pMessage);
  }

  public RoutingRepositoryException(Throwable pCause) {
    super(pCause);
  }

  public RoutingRepositoryException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
