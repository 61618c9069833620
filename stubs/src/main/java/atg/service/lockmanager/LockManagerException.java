/*
 * Stand-in for the host framework's exception of a lock that can't be acquired or released.
 */
package atg.service.lockmanager;

public class LockManagerException extends Exception {
  private static final long serialVersionUID = 1L;

  public LockManagerException(String pMessage) {
    super(pMessage);
  }
}
