/*
 * Stand-in for the search routing system: inspects a level of the tree of index contents: the
 * nodes below a path, such as "/Meta Properties" (the property types) and "/Meta
 * Properties/<type>" (the property names of a type).
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class IndexView extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mPath;

  /** The path of the level, its node names after "/". */
  public String getPath() {
    return mPath;
  }

  public void setPath(String pPath) {
    mPath = pPath;
  }

  /** The nodes below the path. */
  public static class Response extends SearchResponse {
    private final List<IndexViewNode> mNodes = new ArrayList<IndexViewNode>();

    /** The nodes (live list). */
    public List<IndexViewNode> getNodes() {
      return mNodes;
    }

    public void addNode(IndexViewNode pNode) {
      mNodes.add(pNode);
    }
  }
}
