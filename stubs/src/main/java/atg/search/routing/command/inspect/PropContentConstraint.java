/*
 * Stand-in for the search routing system: a constraint of a search set on a meta property: the
 * items whose property of that name has that value.
 */
package atg.search.routing.command.inspect;

import java.io.Serializable;

public class PropContentConstraint implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mName;
  private String mValue;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String pValue) {
    mValue = pValue;
  }
}
