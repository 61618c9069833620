/*
 * Stand-in for the search routing system: the estimation of a logical partition before it is
 * indexed: how many physical partitions it needs, and whether it can be indexed incrementally.
 */
package atg.search.routing;

public class LogicalPartitionEstimationResult {
  private int mPartitionsIndexed;
  private int mPartitionsDeferred;
  private int mRecommendedPhysicalPartitionCount;
  private int mMinimalPhysicalPartitionCount;
  private boolean mIncrementalAllowed;
  private boolean mReindexRecommended;

  public int getPartitionsIndexed() { return mPartitionsIndexed; }
  public void setPartitionsIndexed(int pCount) { mPartitionsIndexed = pCount; }

  public int getPartitionsDeferred() { return mPartitionsDeferred; }
  public void setPartitionsDeferred(int pCount) { mPartitionsDeferred = pCount; }

  public int getRecommendedPhysicalPartitionCount() { return mRecommendedPhysicalPartitionCount; }
  public void setRecommendedPhysicalPartitionCount(int pCount) { mRecommendedPhysicalPartitionCount = pCount; }

  public int getMinimalPhysicalPartitionCount() { return mMinimalPhysicalPartitionCount; }
  public void setMinimalPhysicalPartitionCount(int pCount) { mMinimalPhysicalPartitionCount = pCount; }

  public boolean isIncrementalAllowed() { return mIncrementalAllowed; }
  public void setIncrementalAllowed(boolean pAllowed) { mIncrementalAllowed = pAllowed; }

  public boolean isReindexRecommended() { return mReindexRecommended; }
  public void setReindexRecommended(boolean pRecommended) { mReindexRecommended = pRecommended; }
}
