/*
 * Stand-in for the search routing system's repository beans: an index, made of logical
 * partitions, with the times of its estimation and its indexing.
 */
package atg.repository.search.routing.beans;

import atg.repository.RemovedItemException;
import atg.repository.RepositoryItem;
import atg.search.routing.IndexingSummary;

import java.sql.Timestamp;
import java.util.List;

public class SearchIndex extends RoutingBean {
  public SearchIndex(RepositoryItem pItem) {
    super(pItem);
  }

  public List<LogicalPartition> getLogicalPartitions() { return beanList("logicalPartitions"); }

  public Timestamp getEstimationStartTime() { return (Timestamp) get("estimationStartTime"); }
  public void setEstimationStartTime(Timestamp pTime) { set("estimationStartTime", pTime); }

  public Timestamp getEstimationEndTime() { return (Timestamp) get("estimationEndTime"); }
  public void setEstimationEndTime(Timestamp pTime) { set("estimationEndTime", pTime); }

  public Timestamp getIndexStartTime() { return (Timestamp) get("indexStartTime"); }
  public void setIndexStartTime(Timestamp pTime) { set("indexStartTime", pTime); }

  public Timestamp getIndexEndTime() { return (Timestamp) get("indexEndTime"); }
  public void setIndexEndTime(Timestamp pTime) { set("indexEndTime", pTime); }

  /** The progress and size of the index, summed over its partitions; of a removed index it fails at once. */
  public IndexingSummary getIndexingSummary() {
    if (isRemoved())
      throw new RemovedItemException("Item " + getId() + " of searchIndex was removed");
    return new IndexingSummary(this);
  }
}
