/*
 * Stand-in for the search routing system: an element of a message that a search engine sent, as
 * SearchMessageParser reads it: its name and its content, child elements and text in document
 * order.
 */
package atg.search.routing.utils;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageNode {
  private final String mName;
  /** The child elements (SearchMessageNode) and the text pieces (String), in document order. */
  private final List<Object> mContent = new ArrayList<Object>();

  SearchMessageNode(String pName) {
    mName = pName;
  }

  void addChild(SearchMessageNode pChild) {
    mContent.add(pChild);
  }

  void appendText(String pText) {
    mContent.add(pText);
  }

  /** The element name. */
  public String getName() {
    return mName;
  }

  /** The first child element of that name; null when there is none. */
  public SearchMessageNode getChild(String pName) {
    for (Object part : mContent) {
      if (part instanceof SearchMessageNode && ((SearchMessageNode) part).getName().equals(pName))
        return (SearchMessageNode) part;
    }
    return null;
  }

  /** The text of the element and of the elements within it, in document order, trimmed. */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    appendAllText(text);
    return text.toString().trim();
  }

  private void appendAllText(StringBuilder pText) {
    for (Object part : mContent) {
      if (part instanceof SearchMessageNode)
        ((SearchMessageNode) part).appendAllText(pText);
      else
        pText.append((String) part);
    }
  }
}
