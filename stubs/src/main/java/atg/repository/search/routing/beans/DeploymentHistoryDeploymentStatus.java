/*
 * Stand-in for the search routing system's repository beans: the state of a deployment.
 */
package atg.repository.search.routing.beans;

public class DeploymentHistoryDeploymentStatus extends RoutingEnumeration {
  private static final long serialVersionUID = 1L;

  private static final DeploymentHistoryDeploymentStatus sInProgress = new DeploymentHistoryDeploymentStatus("inProgress");
  private static final DeploymentHistoryDeploymentStatus sComplete = new DeploymentHistoryDeploymentStatus("complete");
  private static final DeploymentHistoryDeploymentStatus sFailed = new DeploymentHistoryDeploymentStatus("failed");

  private DeploymentHistoryDeploymentStatus(String pTag) {
    super(pTag);
  }

  public static DeploymentHistoryDeploymentStatus getInProgress() {
    return sInProgress;
  }

  public static DeploymentHistoryDeploymentStatus getComplete() {
    return sComplete;
  }

  public static DeploymentHistoryDeploymentStatus getFailed() {
    return sFailed;
  }

  /** The value of a tag; null for none. */
  public static DeploymentHistoryDeploymentStatus valueOf(String pTag) {
    for (DeploymentHistoryDeploymentStatus value : new DeploymentHistoryDeploymentStatus[] {sInProgress, sComplete, sFailed}) {
      if (value.toString().equals(pTag))
        return value;
    }
    return null;
  }

  private Object readResolve() {
    return valueOf(toString());
  }
}
