/*
 * Stand-in for the search routing system: what came of saving one logical partition of an
 * estimated index.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;

public class SaveLogicalPartitionResult {
  private final LogicalPartition mLogicalPartition;
  private final LogicalPartitionEstimationResult mEstimation;
  private Exception mException;

  public SaveLogicalPartitionResult(LogicalPartition pLogicalPartition, LogicalPartitionEstimationResult pEstimation) {
    mLogicalPartition = pLogicalPartition;
    mEstimation = pEstimation;
  }

  public LogicalPartition getLogicalPartition() { return mLogicalPartition; }

  public LogicalPartitionEstimationResult getEstimation() { return mEstimation; }

  public Exception getException() { return mException; }
  public void setException(Exception pException) { mException = pException; }
}
