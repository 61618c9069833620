/*
 * Stand-in for the host framework's performance monitor: code brackets an operation with
 * startOperation and endOperation, and the monitor times it. It is on when the system property
 * searchadmin.perfmonitor is true; then every ended operation is written to standard output with
 * its time. Operations nest per thread: the one ended must be the one last started.
 */
package atg.service.perfmonitor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class PerformanceMonitor {
  private static final boolean sEnabled = Boolean.getBoolean("searchadmin.perfmonitor");

  private static final ThreadLocal<Deque<Operation>> sOperations = new ThreadLocal<Deque<Operation>>() {
    @Override
    protected Deque<Operation> initialValue() {
      return new ArrayDeque<Operation>();
    }
  };

  public static boolean isEnabled() {
    return sEnabled;
  }

  /** Starts timing the operation (a name and what it works on) on this thread. */
  public static void startOperation(String pOperationName, String pParameter) {
    if (!sEnabled)
      return;
    sOperations.get().push(new Operation(pOperationName, pParameter, System.nanoTime()));
  }

  /**
   * Ends the operation last started on this thread and writes its time.
   *
   * @throws PerfStackMismatchException when the operation last started on this thread is another
   *     one; operations started after the named one, if it was started, are dropped with it
   */
  public static void endOperation(String pOperationName, String pParameter)
      throws PerfStackMismatchException {
    if (!sEnabled)
      return;
    long now = System.nanoTime();
    Deque<Operation> operations = sOperations.get();
    Operation top = operations.peek();
    if (top != null && top.matches(pOperationName, pParameter)) {
      operations.pop();
      System.out.println("**** PerformanceMonitor\t" + top + "\t" + (now - top.mStart) / 1000000 + " ms");
      return;
    }
    boolean started = false;
    for (Iterator<Operation> it = operations.iterator(); it.hasNext() && !started; )
      started = it.next().matches(pOperationName, pParameter);
    if (started) {
      while (!operations.pop().matches(pOperationName, pParameter)) {
        // drops the operations that were started after it and not ended
      }
    }
    throw new PerfStackMismatchException("Ending " + new Operation(pOperationName, pParameter, now)
        + (top == null ? ", but no operation was started" : ", but the last started is " + top));
  }

  private static class Operation {
    final String mName;
    final String mParameter;
    final long mStart;

    Operation(String pName, String pParameter, long pStart) {
      mName = pName;
      mParameter = pParameter;
      mStart = pStart;
    }

    boolean matches(String pName, String pParameter) {
      return equal(mName, pName) && equal(mParameter, pParameter);
    }

    private static boolean equal(String pA, String pB) {
      return pA == null ? pB == null : pA.equals(pB);
    }

    @Override
    public String toString() {
      return mName + "(" + mParameter + ")";
    }
  }
}
