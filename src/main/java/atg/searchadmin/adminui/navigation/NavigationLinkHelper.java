package atg.searchadmin.adminui.navigation;

import atg.servlet.DynamoHttpServletRequest;

/**
 * A helper class to provide the navigation link to the parent page.
 */
public class NavigationLinkHelper {

  /** Class version string. */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/" +
          "src/classes/atg/searchadmin/adminui/navigation/NavigationLinkHelper.java#2 $$Change: 768601 $";

  /**
   * Returns the link to the parent page.
   *
   * @param pRequest the dynamo request object
   * @param pNeedContextPath true if the link should start with context path
   * @return the link to the parent page for the current page
   */
  public static String getParentLink(DynamoHttpServletRequest pRequest, boolean pNeedContextPath) {
    NavigationStateComponent navigationState = (NavigationStateComponent) pRequest.resolveName(
        "/atg/searchadmin/adminui/navigation/NavigationStateComponent");
    NavigationNode node = navigationState.getCurrentStateNode();
    if (node != null) {
      node = node.getParentSkipTab();
    }
    // Falls back to the tree's default node when there is no current node, no parent, or the
    // parent is an area node.
    if (node == null || node.getNode().getNodeType() == NavigationNodeDefinition.NodeType.area) {
      node = navigationState.getNavigationTree().getDefaultNode().getStateNode(navigationState.getRefParams());
    }

    String link = node.getLink();
    // The context path is prefixed only when the link does not already start with it. For example,
    // "/search" plus "/page.jsp" gives "/search/page.jsp".
    if (pNeedContextPath && link.indexOf(pRequest.getContextPath()) != 0) {
      link = pRequest.getContextPath() + link;
    }
    return link;
  }

}
