/*
 * Stand-in for the host framework's exception of a form value that could not be set.
 */
package atg.droplet;

public class DropletFormException extends Exception {
  private static final long serialVersionUID = 1L;

  private final String mPropertyPath;

  public DropletFormException(String pMessage, String pPropertyPath) {
    super(pMessage);
    mPropertyPath = pPropertyPath;
  }

  public DropletFormException(String pMessage, Throwable pCause, String pPropertyPath) {
    super(pMessage, pCause);
    mPropertyPath = pPropertyPath;
  }

  public String getPropertyPath() {
    return mPropertyPath;
  }
}
