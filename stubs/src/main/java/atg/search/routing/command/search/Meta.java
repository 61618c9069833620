/*
 * Stand-in for the search routing system: a meta property value of a document in a search
 * result: the property name and its content as text.
 */
package atg.search.routing.command.search;

public class Meta {
  private String mName;
  private String mContent;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getContent() {
    return mContent;
  }

  public void setContent(String pContent) {
    mContent = pContent;
  }
}
