/*
 * Stand-in for the search routing system: the progress and size of the indexing of an index,
 * summed over its logical partitions. Made without an index, it is empty.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexingSummary {
  private final SearchIndex mIndex;

  public IndexingSummary() {
    this(null);
  }

  public IndexingSummary(SearchIndex pIndex) {
    mIndex = pIndex;
  }

  private List<LogicalPartition> partitions() {
    return mIndex == null ? new ArrayList<LogicalPartition>() : mIndex.getLogicalPartitions();
  }

  public Collection<LogicalPartitionSummary> getLogicalPartitionSummaries() {
    List<LogicalPartitionSummary> summaries = new ArrayList<LogicalPartitionSummary>();
    for (LogicalPartition partition : partitions())
      summaries.add(partition.getIndexingSummary());
    return summaries;
  }

  public int getErrorCount() {
    int count = 0;
    for (LogicalPartition partition : partitions())
      count += partition.getErrorCount();
    return count;
  }

  public int getItemsSent() {
    int count = 0;
    for (LogicalPartition partition : partitions())
      count += partition.getItemsSent();
    return count;
  }

  public int getExpectedItemCount() {
    int count = 0;
    for (LogicalPartition partition : partitions())
      count += partition.getExpectedItemCount();
    return count;
  }

  public int getSizeMB() {
    long bytes = 0;
    for (LogicalPartitionSummary summary : getLogicalPartitionSummaries())
      bytes += summary.getSizeBytes();
    return (int) (bytes / LogicalPartitionSummary.MB);
  }

  public int getEstimatedSizeMB() {
    int size = 0;
    for (LogicalPartitionSummary summary : getLogicalPartitionSummaries())
      size += summary.getEstimatedSizeMB();
    return size;
  }

  public int getRefinedEstimatedSizeMB() {
    int size = 0;
    for (LogicalPartitionSummary summary : getLogicalPartitionSummaries())
      size += summary.getRefinedEstimatedSizeMB();
    return size;
  }

  /** One engine for each physical partition that the partitions need. */
  public int getSearchEnginesRequired() {
    int engines = 0;
    for (LogicalPartitionSummary summary : getLogicalPartitionSummaries())
      engines += summary.getEstimation().getRecommendedPhysicalPartitionCount();
    return engines;
  }

  public int getPercentDone() {
    if (mIndex == null)
      return 0;
    if (mIndex.getIndexEndTime() != null)
      return 100;
    int expected = getExpectedItemCount();
    return expected == 0 ? 0 : Math.min(100, getItemsSent() * 100 / expected);
  }

  /** How full the physical partitions are that the index needs. */
  public int getPercentFull() {
    long capacity = LogicalPartitionSummary.MAX_BYTES * Math.max(1, getSearchEnginesRequired());
    long bytes = 0;
    for (LogicalPartitionSummary summary : getLogicalPartitionSummaries())
      bytes += summary.getSizeBytes();
    return (int) (bytes * 100 / capacity);
  }

  /** The time left at the rate that items were sent since the indexing started. */
  public int getTimeRemainingSeconds() {
    if (mIndex == null || mIndex.getIndexStartTime() == null || mIndex.getIndexEndTime() != null)
      return 0;
    int sent = getItemsSent();
    int left = getExpectedItemCount() - sent;
    if (sent == 0 || left <= 0)
      return 0;
    long elapsed = System.currentTimeMillis() - mIndex.getIndexStartTime().getTime();
    return (int) (elapsed * left / sent / 1000);
  }

  /** Whether the estimation started and has not ended; it ends at the latest with the indexing. */
  public boolean isEstimationRunning() {
    return mIndex != null && mIndex.getEstimationStartTime() != null && mIndex.getEstimationEndTime() == null
        && mIndex.getIndexEndTime() == null;
  }

  public LogicalPartitionIndexingState getIndexingState() {
    if (mIndex == null)
      return LogicalPartitionIndexingState.getIdle();
    for (LogicalPartition partition : partitions()) {
      if (LogicalPartitionIndexingState.getPaused().equals(partition.getIndexingState()))
        return LogicalPartitionIndexingState.getPaused();
    }
    if (isEstimationRunning())
      return LogicalPartitionIndexingState.getPreIndexing();
    if (mIndex.getIndexStartTime() != null && mIndex.getIndexEndTime() == null)
      return LogicalPartitionIndexingState.getIndexing();
    return mIndex.getIndexEndTime() != null ? LogicalPartitionIndexingState.getDone() : LogicalPartitionIndexingState.getIdle();
  }
}
