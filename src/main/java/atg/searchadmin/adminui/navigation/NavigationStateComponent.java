/*
 * Tracks the session's history of NavigationNode states and the reference parameters currently in
 * force. visit is the entry point: it matches a URL to a tree definition, merges the URL's
 * reference parameters into the session's, builds the state node and appends it. If that link was
 * visited before, the history is first cut back to it. back and removeNodes trim the history, and
 * the methods that touch it are synchronized on the component.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The navigation state of a session: the pages of the navigation tree that the user went
 * through, the current one last, and the reference parameters (such as a project id) that they
 * carried.
 */
public class NavigationStateComponent extends GenericService {

  private static final String COMPONENT_PATH = "/atg/searchadmin/adminui/navigation/NavigationStateComponent";

  private NavigationTreeComponent mNavigationTree;
  private final LinkedList<NavigationNode> mHistory = new LinkedList<NavigationNode>();
  private Map<String, String> mRefParams = new HashMap<String, String>();
  private boolean mUpdate;

  public NavigationTreeComponent getNavigationTree() {
    return mNavigationTree;
  }

  public void setNavigationTree(NavigationTreeComponent pNavigationTree) {
    mNavigationTree = pNavigationTree;
  }

  /**
   * @return the reference parameters known to the session
   */
  public Map<String, String> getRefParams() {
    return mRefParams;
  }

  /**
   * @return true when the navigation tree shown to the user has to be refreshed
   */
  public boolean isUpdate() {
    return mUpdate;
  }

  public void setUpdate(boolean pUpdate) {
    mUpdate = pUpdate;
  }

  /**
   * @return the node of the page the user is on; the tree's default node before any page
   */
  public synchronized NavigationNode getCurrentStateNode() {
    if (mHistory.isEmpty()) {
      return getNavigationTree().getDefaultNode().getStateNode(getRefParams());
    }
    return mHistory.getLast();
  }

  /**
   * Leaves the current page for the one before it.
   *
   * @return the node gone back to
   */
  public synchronized NavigationNode back() {
    // The first entry is never removed, so calling back on a one-page history stays on that page.
    if (mHistory.size() > 1) {
      mHistory.removeLast();
    }
    NavigationNode node = getCurrentStateNode();
    // The session's reference parameters are reset to a copy of the node's own, which drops any
    // parameters gathered after that page.
    mRefParams = new HashMap<String, String>(node.getRefParams());
    return node;
  }

  /**
   * Forgets the pages of a removed item: those whose URL takes the reference parameter of the name
   * and that were shown with the value.
   */
  public synchronized void removeNodes(String pRefParamName, String pValue) {
    for (Iterator<NavigationNode> nodes = mHistory.iterator(); nodes.hasNext();) {
      NavigationNode node = nodes.next();
      Map<String, String> params = node.getNode().getParams();
      // A page is removed only if its definition uses the parameter as a placeholder, such as a
      // param value {projectId}, and it was shown with exactly pValue. A null pValue removes
      // nothing.
      if (params != null && params.containsValue("{" + pRefParamName + "}") && pValue != null
          && pValue.equals(node.getRefParams().get(pRefParamName))) {
        nodes.remove();
      }
    }
  }

  /**
   * @return the builder of the link of the current page
   */
  public LinkBuilder getLinkBuilder() {
    return new LinkBuilder();
  }

  /**
   * Makes the page of the URL the current one. Returns the URL under which the page is shown: the
   * URL itself, or the node's link with the reference parameters that the URL lacks and the
   * session knows.
   */
  public synchronized String visit(String pUrl) {
    NavigationNodeDefinition definition = getNavigationTree().findBy(pUrl);
    if (definition == null) {
      // A URL outside the navigation tree leaves both the history and the parameters unchanged.
      return pUrl;
    }
    NavigationNodeDefinition.UrlWrapper url = new NavigationNodeDefinition.UrlWrapper(pUrl);
    Map<String, String> refParams = new HashMap<String, String>(getRefParams());
    boolean complete = true;
    if (definition.getParams() != null) {
      for (String name : definition.getParams().keySet()) {
        if (definition.isReferenceParam(name)) {
          String value = url.getParameter(name);
          if (value != null) {
            // Reference parameters found in the URL override the session's under their reference
            // name. Parameters the URL lacks keep the session's earlier values and mark the URL
            // incomplete.
            refParams.put(definition.getReferenceName(name), value);
          } else {
            complete = false;
          }
        }
      }
    }
    mRefParams = refParams;
    NavigationNode node = definition.getStateNode(refParams);
    String link = node.getLink();
    // If this link is already in the history, it and every later entry are dropped before it is
    // added again. For example, history A,B,C visiting B becomes A,B.
    for (int i = 0; i < mHistory.size(); i++) {
      if (mHistory.get(i).getLink().equals(link)) {
        while (mHistory.size() > i) {
          mHistory.removeLast();
        }
        break;
      }
    }
    mHistory.add(node);
    // An incomplete URL is replaced by the node's link, which carries the session's values for the
    // missing parameters.
    return complete ? pUrl : link;
  }

  /**
   * Makes the URL's page the current page of the request's session.
   *
   * @return the URL under which the page is to be shown
   */
  public static String wrapUrl(String pUrl, DynamoHttpServletRequest pRequest) {
    NavigationStateComponent state = (NavigationStateComponent) pRequest.resolveName(COMPONENT_PATH);
    return state.visit(pUrl);
  }

  /**
   * Builds the link of the current page.
   */
  public class LinkBuilder {
    public String getLink() {
      return getCurrentStateNode().getLink();
    }
  }
}
