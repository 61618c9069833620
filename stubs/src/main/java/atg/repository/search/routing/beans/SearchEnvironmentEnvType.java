/*
 * Stand-in for the search routing system's repository beans: the kind of a search environment.
 */
package atg.repository.search.routing.beans;

public class SearchEnvironmentEnvType extends RoutingEnumeration {
  private static final long serialVersionUID = 1L;

  private static final SearchEnvironmentEnvType sIndexing = new SearchEnvironmentEnvType("indexing");
  private static final SearchEnvironmentEnvType sStaging = new SearchEnvironmentEnvType("staging");
  private static final SearchEnvironmentEnvType sProduction = new SearchEnvironmentEnvType("production");
  private static final SearchEnvironmentEnvType sWorkbench = new SearchEnvironmentEnvType("workbench");
  private static final SearchEnvironmentEnvType sCustom = new SearchEnvironmentEnvType("custom");

  private SearchEnvironmentEnvType(String pTag) {
    super(pTag);
  }

  public static SearchEnvironmentEnvType getIndexing() {
    return sIndexing;
  }

  public static SearchEnvironmentEnvType getStaging() {
    return sStaging;
  }

  public static SearchEnvironmentEnvType getProduction() {
    return sProduction;
  }

  public static SearchEnvironmentEnvType getWorkbench() {
    return sWorkbench;
  }

  public static SearchEnvironmentEnvType getCustom() {
    return sCustom;
  }

  /** The value of a tag; null for none. */
  public static SearchEnvironmentEnvType valueOf(String pTag) {
    for (SearchEnvironmentEnvType value : new SearchEnvironmentEnvType[] {sIndexing, sStaging, sProduction, sWorkbench, sCustom}) {
      if (value.toString().equals(pTag))
        return value;
    }
    return null;
  }

  private Object readResolve() {
    return valueOf(toString());
  }
}
