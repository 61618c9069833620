/*
 * Stand-in for the search routing system's repository beans: a logical partition of an index,
 * the part that one content set is indexed into. It keeps what the engines were sent: the
 * documents by URL, the customizations by kind, and the counts of the indexing.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.search.routing.LogicalPartitionSummary;

import java.util.List;
import java.util.Map;

public class LogicalPartition extends RoutingBean {
  public LogicalPartition(RepositoryItem pItem) {
    super(pItem);
  }

  public String getName() { return (String) get("name"); }
  public void setName(String pName) { set("name", pName); }

  public String getDescription() { return (String) get("description"); }
  public void setDescription(String pDescription) { set("description", pDescription); }

  public String getContentLabel() { return (String) get("contentLabel"); }
  public void setContentLabel(String pLabel) { set("contentLabel", pLabel); }

  /** The id that the partition keeps through the copies of its index. */
  public String getSharedId() { return (String) get("sharedId"); }
  public void setSharedId(String pSharedId) { set("sharedId", pSharedId); }

  public SearchIndex getParentIndex() { return bean("parentIndex"); }
  public void setParentIndex(SearchIndex pIndex) { set("parentIndex", pIndex); }

  public Integer getMinPhysicalPartitionCount() { return (Integer) get("minPhysicalPartitionCount"); }
  public void setMinPhysicalPartitionCount(Integer pCount) { set("minPhysicalPartitionCount", pCount); }
  public boolean getHasMinPhysicalPartitionCount() { return get("minPhysicalPartitionCount") != null; }
  public void setHasMinPhysicalPartitionCount(boolean pHas) {
    if (!pHas)
      set("minPhysicalPartitionCount", null);
  }

  public List<PhysicalPartition> getPhysicalPartitions() { return beanList("physicalPartitions"); }

  public LogicalPartitionIndexingState getIndexingState() {
    return LogicalPartitionIndexingState.valueOf((String) get("indexingState"));
  }
  public void setIndexingState(LogicalPartitionIndexingState pState) {
    set("indexingState", pState == null ? null : pState.toString());
  }

  /** The documents that the engines hold, by URL. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getDocuments() { return (Map<String, Object>) get("documents"); }

  /** The customizations that the engines hold, by kind, then by name. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getCustomizations() { return (Map<String, Object>) get("customizations"); }

  public int getItemsSent() { return getInt("itemsSent"); }
  public void setItemsSent(int pCount) { set("itemsSent", Integer.valueOf(pCount)); }

  public long getBytesSent() { return getLong("bytesSent"); }
  public void setBytesSent(long pBytes) { set("bytesSent", Long.valueOf(pBytes)); }

  public int getErrorCount() { return getInt("errorCount"); }
  public void setErrorCount(int pCount) { set("errorCount", Integer.valueOf(pCount)); }

  public int getExpectedItemCount() { return getInt("expectedItemCount"); }
  public void setExpectedItemCount(int pCount) { set("expectedItemCount", Integer.valueOf(pCount)); }

  /** The progress and size of the partition. */
  public LogicalPartitionSummary getIndexingSummary() {
    return new LogicalPartitionSummary(this);
  }
}
