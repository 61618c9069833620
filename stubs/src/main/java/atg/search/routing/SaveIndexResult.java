/*
 * Stand-in for the search routing system: what came of saving an index from its estimation.
 */
package atg.search.routing;

import java.util.ArrayList;
import java.util.List;

public class SaveIndexResult {
  private final List<Exception> mExceptions = new ArrayList<Exception>();

  public void addException(Exception pException) { mExceptions.add(pException); }

  public Exception getFirstException() { return mExceptions.isEmpty() ? null : mExceptions.get(0); }

  public boolean isSuccess() { return mExceptions.isEmpty(); }

  @Override
  public String toString() {
    return isSuccess() ? "saved" : "failed: " + mExceptions;
  }
}
