/*
 * Stand-in for the search routing system: a meta property of an indexed document: its name, its
 * type and its value as text.
 */
package atg.search.routing.command.search;

public class ItemProperty {
  private String mName;
  private PropType mType;
  private String mValue;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public PropType getType() {
    return mType;
  }

  public void setType(PropType pType) {
    mType = pType;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String pValue) {
    mValue = pValue;
  }

  @Override
  public String toString() {
    return mName + "(" + mType + ")=" + mValue;
  }
}
