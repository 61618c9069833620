/*
 * Stand-in for the search routing system's repository beans: the bean class of each item
 * descriptor of the routing repository.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

public class RoutingRepositoryBeans {
  public static RoutingBean wrap(RepositoryItem pItem) {
    String descriptor = ((atg.repository.MemoryRepositoryItem) pItem).getItemDescriptor().getItemDescriptorName();
    switch (descriptor) {
      case "searchEnvironment": return new SearchEnvironment(pItem);
      case "searchEnvironmentHost": return new SearchEnvironmentHost(pItem);
      case "searchMachine": return new SearchMachine(pItem);
      case "searchIndex": return new SearchIndex(pItem);
      case "logicalPartition": return new LogicalPartition(pItem);
      case "physicalPartition": return new PhysicalPartition(pItem);
      case "searchEngine": return new SearchEngine(pItem);
      case "deploymentHistory": return new DeploymentHistory(pItem);
      default: throw new IllegalArgumentException("No routing bean for " + descriptor);
    }
  }
}
