/*
 * Stand-in for the host framework's exception of a component that fails to start or stop.
 */
package atg.nucleus;

public class ServiceException extends Exception {
  private static final long serialVersionUID = 1L;

  public ServiceException(String pMessage) {
    super(pMessage);
  }

  public ServiceException(Throwable pCause) {
    super(pCause);
  }

  public ServiceException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
