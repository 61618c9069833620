/*
 * Stand-in for the host framework's unchecked base exception.
 */
package atg.core.exception;

public class ContainerRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ContainerRuntimeException() {
  }

  public ContainerRuntimeException(String pMessage) {
    super(pMessage);
  }

  public ContainerRuntimeException(Throwable pCause) {
    super(pCause);
  }

  public ContainerRuntimeException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
