package atg.searchadmin.adminui.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as a wrapper over node definition holding reference to additional properties unique to the node instance.
 */
public class NavigationNode {

  /**
   * Class Version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/" +
          "src/classes/atg/searchadmin/adminui/navigation/NavigationNode.java#2 $$Change: 768601 $";

  private NavigationNodeDefinition mNode;

  private Map<String, String> mRefParams;

  /**
   * A null map is replaced by an immutable empty map, so getRefParams never returns null. A
   * non-null map is stored as given.
   */
  public NavigationNode(NavigationNodeDefinition pNode, Map<String, String> pRefParams) {
    mNode = pNode;
    if (pRefParams == null) {
      mRefParams = Collections.emptyMap();
    } else {
      mRefParams = pRefParams;
    }
  }

  /**
   * @return node definition associated with the node
   */
  public NavigationNodeDefinition getNode() {
    return mNode;
  }

  public void setNode(NavigationNodeDefinition pNode) {
    mNode = pNode;
  }

  /**
   * @return stored set of reference parameters
   */
  public Map<String, String> getRefParams() {
    return mRefParams;
  }

  /**
   * @return link used to express the state of the node
   */
  public String getLink() {
    // Gives an empty link when no definition is set.
    return getNode() == null ? "" : getNode().getLink(getRefParams());
  }

  /**
   * @return parent state node
   */
  public NavigationNode getParent() {
    // The parent state node keeps this node's reference parameters.
    return getNode().getParent().getStateNode(getRefParams());
  }

  /**
   * @return return the parent of the current node, skipping the tabs
   */
  public NavigationNode getParentSkipTab() {
    NavigationNodeDefinition node = getNode();
    // For a tab, the tab's parent is skipped and the result is two levels up, so a tab must have a
    // grandparent.
    node = node.isTab() ? node.getParent().getParent() : node.getParent();
    return node.getStateNode(getRefParams());
  }

  /**
   * @return list of children state nodes
   */
  public List<NavigationNode> getChildren() {
    List<NavigationNodeDefinition> childNodes = getNode().getChildren();
    List<NavigationNode> children = new ArrayList<NavigationNode>(childNodes.size());
    for (NavigationNodeDefinition node : childNodes) {
      // Each child's factory may produce any number of state nodes, so the initial capacity is
      // only a hint.
      children.addAll(node.getNodeFactory().getStateNodes(node, this));
    }
    return children;
  }

  /**
   * @return title representing node state
   */
  public String getTitle() {
    return getNode().getTitle();
  }

  public Object[] getTitleParameters() {
    // Always null; titles here take no parameters.
    return null;
  }
}
