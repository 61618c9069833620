/*
 * Stand-in for the search routing system: inspects the dictionaries of the index: the languages
 * that it holds dictionaries for, all of them or one.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class Dictionary extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mLanguage;

  /** The name of the language to inspect; null for all. */
  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /** The languages of the dictionaries. */
  public static class Response extends SearchResponse {
    private final List<LanguageNode> mNodes = new ArrayList<LanguageNode>();

    /** The languages (live list). */
    public List<LanguageNode> getNodes() {
      return mNodes;
    }

    public void addNode(LanguageNode pNode) {
      mNodes.add(pNode);
    }
  }
}
