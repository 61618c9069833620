/*
 * Stand-in for the search routing system's repository beans: a search environment, the hosts
 * that run its search engines, the index that it serves and the project that it belongs to.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Set;

public class SearchEnvironment extends RoutingBean {
  public SearchEnvironment(RepositoryItem pItem) {
    super(pItem);
  }

  public String getEnvName() { return (String) get("envName"); }
  public void setEnvName(String pEnvName) { set("envName", pEnvName); }

  public SearchEnvironmentEnvType getEnvType() { return SearchEnvironmentEnvType.valueOf((String) get("envType")); }
  public void setEnvType(SearchEnvironmentEnvType pEnvType) { set("envType", pEnvType == null ? null : pEnvType.toString()); }

  public SearchEnvironmentDeployType getDeployType() { return SearchEnvironmentDeployType.valueOf((String) get("deployType")); }
  public void setDeployType(SearchEnvironmentDeployType pType) { set("deployType", pType == null ? null : pType.toString()); }

  public SearchEnvironmentRollbackPolicyType getRollbackPolicyType() {
    return SearchEnvironmentRollbackPolicyType.valueOf((String) get("rollbackPolicyType"));
  }
  public void setRollbackPolicyType(SearchEnvironmentRollbackPolicyType pType) {
    set("rollbackPolicyType", pType == null ? null : pType.toString());
  }

  public Set<SearchEnvironmentHost> getHosts() { return beanSet("hosts"); }

  public SearchIndex getCurrentIndex() { return bean("currentIndex"); }
  public void setCurrentIndex(SearchIndex pIndex) { set("currentIndex", pIndex); }

  public DeploymentHistory getCurrentDeployment() { return bean("currentDeployment"); }
  public void setCurrentDeployment(DeploymentHistory pDeployment) { set("currentDeployment", pDeployment); }

  /** The id of the search project that the environment belongs to. */
  public String getParentProject() { return (String) get("parentProject"); }
  public void setParentProject(String pProjectId) { set("parentProject", pProjectId); }

  public String getParentProjectName() { return (String) get("parentProjectName"); }
  public void setParentProjectName(String pName) { set("parentProjectName", pName); }

  /** The target type (such as production) that the environment serves. */
  public String getTargetName() { return (String) get("targetName"); }
  public void setTargetName(String pTargetName) { set("targetName", pTargetName); }

  /** Whether its search engines run. */
  public boolean isRunning() { return getBoolean("running"); }
  public void setRunning(boolean pRunning) { set("running", Boolean.valueOf(pRunning)); }
}
