/*
 * Stand-in for the host framework's exception of a lock whose wait would never end: the owner
 * that holds it waits, directly or through others, for a lock of the owner that asks.
 */
package atg.service.lockmanager;

public class DeadlockException extends LockManagerException {
  private static final long serialVersionUID = 1L;

  public DeadlockException(String pMessage) {
    super(pMessage);
  }
}
