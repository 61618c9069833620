/*
 * Stand-in for the search routing system's repository beans: a search engine of a host, serving a
 * physical partition.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

public class SearchEngine extends RoutingBean {
  public SearchEngine(RepositoryItem pItem) {
    super(pItem);
  }

  public SearchEnvironmentHost getHost() { return bean("host"); }
  public void setHost(SearchEnvironmentHost pHost) { set("host", pHost); }

  public PhysicalPartition getPhysicalPartition() { return bean("physicalPartition"); }
  public void setPhysicalPartition(PhysicalPartition pPartition) { set("physicalPartition", pPartition); }

  public int getPort() { return getInt("port"); }
  public void setPort(int pPort) { set("port", Integer.valueOf(pPort)); }

  public boolean isRunning() { return getBoolean("running"); }
  public void setRunning(boolean pRunning) { set("running", Boolean.valueOf(pRunning)); }
}
