/*
 * Stand-in for the search routing system's repository beans: the indexing state of a logical partition.
 */
package atg.repository.search.routing.beans;

public class LogicalPartitionIndexingState extends RoutingEnumeration {
  private static final long serialVersionUID = 1L;

  private static final LogicalPartitionIndexingState sIdle = new LogicalPartitionIndexingState("idle");
  private static final LogicalPartitionIndexingState sPreIndexing = new LogicalPartitionIndexingState("preIndexing");
  private static final LogicalPartitionIndexingState sIndexing = new LogicalPartitionIndexingState("indexing");
  private static final LogicalPartitionIndexingState sPaused = new LogicalPartitionIndexingState("paused");
  private static final LogicalPartitionIndexingState sDone = new LogicalPartitionIndexingState("done");

  private LogicalPartitionIndexingState(String pTag) {
    super(pTag);
  }

  public static LogicalPartitionIndexingState getIdle() {
    return sIdle;
  }

  public static LogicalPartitionIndexingState getPreIndexing() {
    return sPreIndexing;
  }

  public static LogicalPartitionIndexingState getIndexing() {
    return sIndexing;
  }

  public static LogicalPartitionIndexingState getPaused() {
    return sPaused;
  }

  public static LogicalPartitionIndexingState getDone() {
    return sDone;
  }

  /** The value of a tag; null for none. */
  public static LogicalPartitionIndexingState valueOf(String pTag) {
    for (LogicalPartitionIndexingState value : new LogicalPartitionIndexingState[] {sIdle, sPreIndexing, sIndexing, sPaused, sDone}) {
      if (value.toString().equals(pTag))
        return value;
    }
    return null;
  }

  private Object readResolve() {
    return valueOf(toString());
  }
}
