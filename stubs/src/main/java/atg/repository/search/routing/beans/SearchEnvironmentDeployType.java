/*
 * Stand-in for the search routing system's repository beans: how an index reaches a search environment.
 */
package atg.repository.search.routing.beans;

public class SearchEnvironmentDeployType extends RoutingEnumeration {
  private static final long serialVersionUID = 1L;

  private static final SearchEnvironmentDeployType sAutomatic = new SearchEnvironmentDeployType("automatic");
  private static final SearchEnvironmentDeployType sManual = new SearchEnvironmentDeployType("manual");

  private SearchEnvironmentDeployType(String pTag) {
    super(pTag);
  }

  public static SearchEnvironmentDeployType getAutomatic() {
    return sAutomatic;
  }

  public static SearchEnvironmentDeployType getManual() {
    return sManual;
  }

  /** The value of a tag; null for none. */
  public static SearchEnvironmentDeployType valueOf(String pTag) {
    for (SearchEnvironmentDeployType value : new SearchEnvironmentDeployType[] {sAutomatic, sManual}) {
      if (value.toString().equals(pTag))
        return value;
    }
    return null;
  }

  private Object readResolve() {
    return valueOf(toString());
  }
}
