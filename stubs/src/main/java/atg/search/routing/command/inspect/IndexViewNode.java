/*
 * Stand-in for the search routing system: a node of the tree of index contents that IndexView
 * shows, by its value (its name in the tree).
 */
package atg.search.routing.command.inspect;

public class IndexViewNode {
  private String mValue;

  public String getValue() {
    return mValue;
  }

  public void setValue(String pValue) {
    mValue = pValue;
  }
}
