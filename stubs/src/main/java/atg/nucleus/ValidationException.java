/*
 * Stand-in for the host framework's exception of a component whose validation fails.
 */
package atg.nucleus;

public class ValidationException extends Exception {
  private static final long serialVersionUID = 1L;

  public ValidationException(String pMessage) {
    super(pMessage);
  }
}
