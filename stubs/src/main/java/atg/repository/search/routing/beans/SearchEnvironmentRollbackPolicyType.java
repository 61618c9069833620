/*
 * Stand-in for the search routing system's repository beans: what a search environment does when a deployment fails.
 */
package atg.repository.search.routing.beans;

public class SearchEnvironmentRollbackPolicyType extends RoutingEnumeration {
  private static final long serialVersionUID = 1L;

  private static final SearchEnvironmentRollbackPolicyType sLenient = new SearchEnvironmentRollbackPolicyType("lenient");
  private static final SearchEnvironmentRollbackPolicyType sStrict = new SearchEnvironmentRollbackPolicyType("strict");

  private SearchEnvironmentRollbackPolicyType(String pTag) {
    super(pTag);
  }

  public static SearchEnvironmentRollbackPolicyType getLenient() {
    return sLenient;
  }

  public static SearchEnvironmentRollbackPolicyType getStrict() {
    return sStrict;
  }

  /** The value of a tag; null for none. */
  public static SearchEnvironmentRollbackPolicyType valueOf(String pTag) {
    for (SearchEnvironmentRollbackPolicyType value : new SearchEnvironmentRollbackPolicyType[] {sLenient, sStrict}) {
      if (value.toString().equals(pTag))
        return value;
    }
    return null;
  }

  private Object readResolve() {
    return valueOf(toString());
  }
}
