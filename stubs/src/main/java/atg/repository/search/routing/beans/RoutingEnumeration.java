/*
 * Stand-in for the search routing system's repository beans: the base of an enumerated value,
 * known by its tag.
 */
package atg.repository.search.routing.beans;

import java.io.Serializable;

public abstract class RoutingEnumeration implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String mTag;

  protected RoutingEnumeration(String pTag) {
    mTag = pTag;
  }

  @Override
  public String toString() {
    return mTag;
  }
}
