/*
 * Stand-in for the search routing system: the exception of a failed routing operation.
 */
package atg.search.routing;

public class RoutingException extends Exception {
  private static final long serialVersionUID = 1L;

  public RoutingException(String pMessage) {
    super(pMessage);
  }

  public RoutingException(Throwable pCause) {
    super(pCause);
  }

  public RoutingException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
