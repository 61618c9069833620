/*
 * Stand-in for the host framework's exception of a performance monitor operation that ends
 * without being the operation last started on the thread.
 */
package atg.service.perfmonitor;

public class PerfStackMismatchException extends Exception {
  private static final long serialVersionUID = 1L;

  public PerfStackMismatchException(String pMessage) {
    super(pMessage);
  }
}
