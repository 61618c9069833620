/*
 * Stand-in for the search routing system: the exception of an inspect request that failed.
 */
package atg.search.routing;

public class RoutingInspectException extends RoutingException {
  private static final long serialVersionUID = 1L;

  public RoutingInspectException(String pMessage) {
    super(pMessage);
  }

  public RoutingInspectException(Throwable pCause) {
    super(pCause);
  }

  public RoutingInspectException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
