/*
 * Stand-in for the host framework's exception of a lock that another owner still held when the
 * time-out of the wait for it ran out.
 */
package atg.service.lockmanager;

public class TimeExceededException extends LockManagerException {
  private static final long serialVersionUID = 1L;

  public TimeExceededException(String pMessage) {
    super(pMessage);
  }
}
