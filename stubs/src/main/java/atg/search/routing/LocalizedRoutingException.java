/*
 * Stand-in for the search routing system: a routing exception whose message is meant for the user.
 */
package atg.search.routing;

public class LocalizedRoutingException extends RoutingException {
  private static final long serialVersionUID = 1L;

  public LocalizedRoutingException(String pMessage) {
    super(pMessage);
  }

  public LocalizedRoutingException(Throwable pCause) {
    super(pCause);
  }

  public LocalizedRoutingException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
