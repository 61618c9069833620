/*
 * Stand-in for the search routing system: the exception of an index that could not be deployed.
 */
package atg.search.routing;

public class IndexDeploymentException extends RoutingException {
  private static final long serialVersionUID = 1L;

  public IndexDeploymentException(String pMessage) {
    super(pMessage);
  }

  public IndexDeploymentException(Throwable pCause) {
    super(pCause);
  }

  public IndexDeploymentException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
