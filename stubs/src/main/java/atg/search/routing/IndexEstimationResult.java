/*
 * Stand-in for the search routing system: the estimation of an index, partition by partition.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.SearchIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexEstimationResult {
  private final SearchIndex mIndex;
  private final List<SaveLogicalPartitionResult> mResults = new ArrayList<SaveLogicalPartitionResult>();

  public IndexEstimationResult(SearchIndex pIndex) {
    mIndex = pIndex;
  }

  public SearchIndex getIndex() { return mIndex; }

  public Collection<SaveLogicalPartitionResult> getLogicalPartitionSaveResults() { return mResults; }

  /** The first exception of a partition; null when every partition was estimated. */
  public Exception getFirstException() {
    for (SaveLogicalPartitionResult result : mResults) {
      if (result.getException() != null)
        return result.getException();
    }
    return null;
  }

  public boolean isSuccess() {
    return getFirstException() == null;
  }
}
