/*
 * Stand-in for the search routing system: the progress and size of the indexing of a logical
 * partition, from what its engines were sent and hold.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;

public class LogicalPartitionSummary {
  /** The bytes that one physical partition holds at most. */
  public static final long MAX_BYTES = 256L * 1024 * 1024;
  static final long MB = 1024L * 1024;

  private final LogicalPartition mPartition;

  public LogicalPartitionSummary(LogicalPartition pPartition) {
    mPartition = pPartition;
  }

  public String getRepositoryId() {
    return mPartition.getId();
  }

  public long getBytesSent() {
    return mPartition.getBytesSent();
  }

  /** The bytes of the documents that the partition holds, read under the lock of the partition's indexing. */
  public long getSizeBytes() {
    long size = 0;
    synchronized (mPartition.getRepositoryItem()) {
      for (Object document : mPartition.getDocuments().values())
        size += ((StoredDocument) document).getSize();
    }
    return size;
  }

  public int getSizeMB() {
    return (int) (getSizeBytes() / MB);
  }

  public long getMaxBytes() {
    return MAX_BYTES;
  }

  /** The size that the partition will have once all expected items are indexed. */
  public int getEstimatedSizeMB() {
    int sent = mPartition.getItemsSent();
    int expected = mPartition.getExpectedItemCount();
    if (sent == 0 || expected <= sent)
      return getSizeMB();
    return (int) (getSizeBytes() * expected / sent / MB);
  }

  /** The estimate once the estimation of the index has ended; 0 before. */
  public int getRefinedEstimatedSizeMB() {
    return mPartition.getParentIndex() != null && mPartition.getParentIndex().getEstimationEndTime() != null
        ? getEstimatedSizeMB() : 0;
  }

  /** How many physical partitions the partition needs for its estimated size. */
  public LogicalPartitionEstimationResult getEstimation() {
    LogicalPartitionEstimationResult estimation = new LogicalPartitionEstimationResult();
    long bytes = Math.max(getSizeBytes(), (long) getEstimatedSizeMB() * MB);
    int needed = (int) Math.max(1, (bytes + MAX_BYTES - 1) / MAX_BYTES);
    Integer minimum = mPartition.getMinPhysicalPartitionCount();
    int physical = Math.max(needed, minimum == null ? 1 : minimum.intValue());
    estimation.setMinimalPhysicalPartitionCount(needed);
    estimation.setRecommendedPhysicalPartitionCount(physical);
    estimation.setPartitionsIndexed(Math.max(1, mPartition.getPhysicalPartitions().size()));
    estimation.setPartitionsDeferred(physical);
    estimation.setIncrementalAllowed(!mPartition.getDocuments().isEmpty());
    return estimation;
  }
}
