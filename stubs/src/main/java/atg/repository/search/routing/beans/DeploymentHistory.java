/*
 * Stand-in for the search routing system's repository beans: a deployment of an index to a search
 * environment, and how it went.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.sql.Timestamp;

public class DeploymentHistory extends RoutingBean {
  public DeploymentHistory(RepositoryItem pItem) {
    super(pItem);
  }

  public SearchEnvironment getEnvironment() { return bean("environment"); }
  public void setEnvironment(SearchEnvironment pEnvironment) { set("environment", pEnvironment); }

  public SearchIndex getIndex() { return bean("index"); }
  public void setIndex(SearchIndex pIndex) { set("index", pIndex); }

  public DeploymentHistoryDeploymentStatus getDeploymentStatus() {
    return DeploymentHistoryDeploymentStatus.valueOf((String) get("deploymentStatus"));
  }
  public void setDeploymentStatus(DeploymentHistoryDeploymentStatus pStatus) {
    set("deploymentStatus", pStatus == null ? null : pStatus.toString());
  }

  public Timestamp getDeploymentTime() { return (Timestamp) get("deploymentTime"); }
  public void setDeploymentTime(Timestamp pTime) { set("deploymentTime", pTime); }
}
