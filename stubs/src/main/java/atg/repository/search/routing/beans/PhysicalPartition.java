/*
 * Stand-in for the search routing system's repository beans: a physical partition, a copy of a
 * logical partition that one search engine serves.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

public class PhysicalPartition extends RoutingBean {
  public PhysicalPartition(RepositoryItem pItem) {
    super(pItem);
  }

  public LogicalPartition getParentLogicalPartition() { return bean("parentLogicalPartition"); }
  public void setParentLogicalPartition(LogicalPartition pPartition) { set("parentLogicalPartition", pPartition); }
}
