/*
 * Reads the navigation definition XML once, when the service starts, and builds a tree of
 * NavigationNodeDefinition objects with one node per element, each created with its parent.
 * doStartService opens and parses the file, and readNode then walks the elements depth-first in
 * document order. While it walks, readNode records the node marked as the start node in shared
 * state. The root is the start node when no element is marked. getRoot, getDefaultNode and findBy
 * only return what that start-up pass stored, so they give null or fail until the service has
 * started.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The application's navigation tree, read from its definition file at start. Each element of the
 * file is a node definition: its name is the node type (tree, area, node, virtual, tab) and its
 * attributes are the definition's properties; nodeFactory names a factory component, else the
 * default factory serves; the node marked default="true" is where navigation starts.
 */
public class NavigationTreeComponent extends GenericService {

  private XMLFile mDefinitionFile;
  private NavigationNodeFactory mDefaultNodeFactory;
  /**
   * Assigned only by doStartService, so it stays null until the service has started.
   */
  private NavigationNodeDefinition mRoot;
  /**
   * Written by readNode for each element with default="true". Elements are read in document order,
   * so when several are marked, the last one wins.
   */
  private NavigationNodeDefinition mDefaultNode;

  public XMLFile getDefinitionFile() {
    return mDefinitionFile;
  }

  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }

  public NavigationNodeFactory getDefaultNodeFactory() {
    return mDefaultNodeFactory;
  }

  public void setDefaultNodeFactory(NavigationNodeFactory pDefaultNodeFactory) {
    mDefaultNodeFactory = pDefaultNodeFactory;
  }

  /**
   * @return the root of the tree
   */
  public NavigationNodeDefinition getRoot() {
    return mRoot;
  }

  /**
   * @return the node where navigation starts
   */
  public NavigationNodeDefinition getDefaultNode() {
    return mDefaultNode;
  }

  /**
   * Finds the node of a request, a URL or a NodeComparable.
   */
  public NavigationNodeDefinition findBy(Object pObject) {
    // The whole search is delegated to the root node, so this needs a successful doStartService
    // first.
    return mRoot.findBy(pObject);
  }

  @Override
  public void doStartService() throws ServiceException {
    // try-with-resources closes the stream whether parsing succeeds or throws.
    try (InputStream in = getDefinitionFile().getAsStream()) {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      mRoot = readNode(root, null);
      // When no element carried default="true", navigation starts at the root.
      if (mDefaultNode == null) {
        mDefaultNode = mRoot;
      }
    } catch (XMLFileException | IOException | SAXException | ParserConfigurationException e) {
      // Every read and parse failure becomes a ServiceException, so the component fails to start
      // instead of running with a partial tree.
      throw new ServiceException("Can't read the navigation tree " + getDefinitionFile(), e);
    }
  }

  private NavigationNodeDefinition readNode(Element pElement, NavigationNodeDefinition pParent) {
    // The tag name is passed as the node's type, and the parent goes in at construction. The
    // recursive call below ignores the returned child, so this constructor argument is the only
    // place where child and parent get linked.
    NavigationNodeDefinition node = new NavigationNodeDefinition(pElement.getTagName(), pParent);
    node.setId(attribute(pElement, "id"));
    node.setTitle(attribute(pElement, "title"));
    node.setTreeTitle(attribute(pElement, "treeTitle"));
    node.setType(attribute(pElement, "type"));
    node.setUrl(attribute(pElement, "url"));
    node.setAccessRight(attribute(pElement, "accessRight"));
    node.setActiveProjectType(attribute(pElement, "activeProjectType"));
    node.setTarget(attribute(pElement, "target"));
    // parseBoolean gives false for an absent attribute (null) and for any value other than "true"
    // in any case.
    node.setShowParentInBreadcrumbs(Boolean.parseBoolean(attribute(pElement, "showParentInBreadcrumbs")));
    String factory = attribute(pElement, "nodeFactory");
    // A missing nodeFactory attribute falls back to the configured default factory. A given one is
    // resolved as a component name and cast, so a component that is not a NavigationNodeFactory
    // throws ClassCastException.
    node.setNodeFactory(factory == null ? getDefaultNodeFactory() : (NavigationNodeFactory) resolveName(factory));
    if (Boolean.parseBoolean(attribute(pElement, "default"))) {
      mDefaultNode = node;
    }
    // Only element children are recursed into, in document order; text and comment nodes between
    // elements are skipped.
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        readNode((Element) child, node);
      }
    }
    return node;
  }

  private static String attribute(Element pElement, String pName) {
    // DOM getAttribute gives an empty string for a missing attribute. The hasAttribute check
    // returns null instead, so the factory fallback above applies only when the attribute is truly
    // absent.
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }
}
