/*
 * Stand-in for the host framework's repository: thrown on reading an item that was removed.
 */
package atg.repository;

public class RemovedItemException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public RemovedItemException(String pMessage) {
    super(pMessage);
  }
}
