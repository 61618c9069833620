package atg.searchadmin.adminui.navigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This node describes the structure of the application's navigation tree
 */
public class NavigationNodeDefinition
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 768601 $";

  /**
   * Node kinds. The constructor takes the constant's name, so the text must match exactly (for
   * example "tab", not "Tab"), or valueOf throws IllegalArgumentException.
   */
  public enum NodeType {
    tree,
    area,
    node,
    virtual,
    tab
  };
  
  /** question sign */
  public static final String QUESTION_SIGN = "?";
  /** ampersand sign */
  public static final String AMPERSAND_SIGN = "&";
  /** equal sign */
  public static final String EQUAL_SIGN = "=";
  
  /** navigation tree component */
  private NavigationTreeComponent mNavigationTreeComponent = null;

  private NavigationNodeDefinition mParent = null;
  
  /**
   * Every child in the order it was attached, whatever its type; only this list is searched by
   * findByNodeComparable.
   */
  private List<NavigationNodeDefinition> mAllChildren = new LinkedList<NavigationNodeDefinition>();
  /**
   * Only children of type node; getChildren returns this list.
   */
  private List<NavigationNodeDefinition> mNodeChildren = new LinkedList<NavigationNodeDefinition>();
  /**
   * Only children of type tab; a non-empty list makes this node a tab container.
   */
  private List<NavigationNodeDefinition> mTabChildren = new LinkedList<NavigationNodeDefinition>();
  
  /**
   * Derived by setUrl: the part of mUrl before the first "?".
   */
  private String mUrlWithoutParams = null;
  /**
   * Derived by setUrl; stays null when the URL has no "?".
   */
  private Map<String, String> mParams = null;
  
  private final NodeType mNodeType;
  
  private String mId = null;
  private String mTitle = null;
  private String mTreeTtitle = null;
  private String mType = null;
  private String mUrl = null;
  private String mAccessRight = null;
  private String mActiveProjectType = null;
  
  private boolean mShowParentInBreadcrumbs = false;
  
  // overriddable properties
  private String mTarget;
  
  private NavigationNodeFactory mNodeFactory = null;
  
  
  public NavigationNodeDefinition(String pNodeType, NavigationNodeDefinition pParent)
  {
    // The type is resolved before setParent runs, so a bad type name throws before the node is
    // added to the parent's lists.
    mNodeType = NodeType.valueOf(pNodeType);
    
    // The node adds itself to the parent's child lists at construction, so children appear in
    // creation order.
    setParent(pParent);
  }
  
  /**
   * Get access right for role based security
   *
   * @return the access right
   */
  public String getAccessRight() 
  {
    return mAccessRight;
  }

  /**
   * Set access right for role based security
   *
   * @param pAccessRight - the access right value
   */
  public void setAccessRight(String pAccessRight)
  {
    mAccessRight = pAccessRight;
  }

  /**
   * Get URL
   *
   * @param pRefParams - passed parameters
   */
  public String getLink(Map<String, String> pRefParams)
  {
    // A null or empty URL falls through to the tab branch below.
    if(mUrl != null && ! ("".equals(mUrl)))
    {
      StringBuffer sb = new StringBuffer();
      sb.append(mUrlWithoutParams);
      
      // Parameters come out in HashMap order, not the order written in the URL. Example:
      // "page.jsp?a=1&b={pid}" with pRefParams {pid=7} gives "page.jsp?a=1&b=7", with the pairs
      // possibly reversed.
      if(mParams != null) 
      {
        sb.append(QUESTION_SIGN);
        
        for(Iterator<String> i = mParams.keySet().iterator(); i.hasNext();)
        {
          String key = i.next();
          sb.append(key).append(EQUAL_SIGN);
          // With null pRefParams the literal placeholder, such as "{pid}", is written as is.
          if(isReferenceParam(key) && pRefParams != null)
          {
            sb.append(pRefParams.get(getReferenceName(key)));
          }
          else
          {
            sb.append(mParams.get(key));
          }          
          if(i.hasNext())
          {
            sb.append(AMPERSAND_SIGN);
          }
        }
      }
      return sb.toString();
    }
    else 
    {
    	// With no URL of its own, a tab container links to its first tab; any other node yields
    	// "".
    	return isTabContainer()? mTabChildren.get(0).getLink(pRefParams) : "";
    }
  }

  /**
   * Get URL
   *
   * @return the URL
   */
  public String getUrl()
  {
    return mUrl;
  }

  /**
   * Set URL
   *
   * @param pUrl - the URL value
   */
  public void setUrl(String pUrl)
  {
    mUrl = pUrl;
    if(pUrl != null) 
    {    	
    	// The URL is split once here so that getLink and node matching do not parse it again.
    	UrlWrapper uw = new UrlWrapper(pUrl);
    	mUrlWithoutParams = uw.getUrlWithoutParams();
    	mParams = uw.getParameters();
    }
  }

  /**
   * Set the parent of this node.
   *
   * @param pParent - the new parent node
   */
  public void setParent(NavigationNodeDefinition pParent)
  {
    // Calling this again adds the node to the new parent's lists; the earlier parent's lists are
    // left unchanged.
    mParent = pParent;
    if(mParent != null) 
    {
    	mParent.mAllChildren.add(this);
    	// Only node and tab types go into a typed list; tree, area and virtual children are only
    	// in mAllChildren.
    	if(mNodeType == NodeType.node)
    	{
    		mParent.mNodeChildren.add(this);
    	}
    	else if (mNodeType == NodeType.tab)
    	{
    		mParent.mTabChildren.add(this);
    	}
    }
  }
  
  /**
   * Get the parent of this node.
   *
   * @return the node parent
   */
  public NavigationNodeDefinition getParent()
  {
    return mParent;
  }
  
  /**
   * Get the type of this node.
   *
   * @return the node type
   */
  public NodeType getNodeType()
  {
    return mNodeType;
  }

  /**
   * Get virtual flag
   *
   * @return true if virtual node, othervise false
   */
  public boolean isVirtual()
  {
	// Tabs also count as virtual.
	return mNodeType == NodeType.virtual || mNodeType == NodeType.tab;
  }
  
  /**
   * Get isTabContainer flag
   *
   * @return true if tabbed node, othervise false
   */
  public boolean isTabContainer()
  {
	return mTabChildren.size() > 0;
  }  

  /**
   * Get tabbed children
   *
   * @return tabbed children
   */
  public List<NavigationNodeDefinition> getTabChildren()
  {
	return mTabChildren;
  }
  
  /**
   * Get isTab flag
   *
   * @return true if tab, othervise false
   */
  public boolean isTab()
  {
	return mNodeType == NodeType.tab;
  }
  
  /**
   * Get the children of type node
   *
   * @return the node children
   */
  public List<NavigationNodeDefinition> getChildren()
  {
    return mNodeChildren;
  }
  
  public Map<String, String> getParams()
  {
    return mParams;
  }
  
  /**
   * A reference parameter is written in braces in the URL, for example "{projectId}". The name
   * must be a key of mParams, which must be non-null.
   */
  public boolean isReferenceParam(String pName)
  {
    String value = mParams.get(pName);
    return value.startsWith("{") && value.endsWith("}");
  }
  
  public String getReferenceName(String pName)
  {
    String value = mParams.get(pName);
    // Strips the braces: "{projectId}" becomes "projectId", the key looked up in the reference
    // parameters.
    return value.substring(1, value.length() - 1);
  }
  
  /**
   * Get Active project type
   *
   * @return the active project type
   */
  public String getActiveProjectType()
  {
    return mActiveProjectType;

  }

  /**
   * Set Active project type
   *
   * @param pActiveProjectType - the active project type, inherited from the parent if null
   */
  public void setActiveProjectType(String pActiveProjectType)
  {
    mActiveProjectType = pActiveProjectType;
    // Inheritance copies the parent's value at call time; later changes to the parent are not
    // picked up.
    if(pActiveProjectType == null && mParent != null)
    {
      mActiveProjectType = mParent.getActiveProjectType();
    }
  }

  /**
   * Get internal name
   *
   * @return this node's internal name
   */
  public String getId()
  {
    return mId;
  }

  /**
   * Set internal name
   *
   * @param pId - this node's internal name
   */
  public void setId(String pId)
  {
    mId = pId;
  }

  /**
   * Get title
   *
   * @return this node's title
   */
  public String getTitle()
  {
    return mTitle;
  }

  /**
   * Set title
   *
   * @param pTitle - this node's title
   */
  public void setTitle(String pTitle)
  {
    mTitle = pTitle;
  }

  /**
   * Get title to be used in left tree menu
   *
   * @return title to be used in left tree menu string
   */
  public String getTreeTitle()
  {
    // Falls back to the main title when no tree title is set.
    return mTreeTtitle==null ? mTitle : mTreeTtitle;
  }

  /**
   * Set title to be used in left tree menu
   *
   * @param pTreeTitle - the title to be used in left tree menu string
   */
  public void setTreeTitle(String pTreeTitle)
  {
    mTreeTtitle = pTreeTitle;
  }

  /**
   * Get type
   *
   * @return this node's type
   */
  public String getType()
  {
    return mType;
  }

  /**
   * Set type
   *
   * @param pType - this node's type
   */
  public void setType(String pType)
  {
    mType = pType;
  }

  /**
   * Get showParentInBreadcrumbs
   *
   * @return showParentInBreadcrumbs
   */
  public boolean isShowParentInBreadcrumbs() {
		return mShowParentInBreadcrumbs;
	}

  /**
   * Set showParentInBreadcrumbs
   *
   * @param pShowParentInBreadcrumbs - showParentInBreadcrumbs 
   */
	public void setShowParentInBreadcrumbs(boolean pShowParentInBreadcrumbs) {
		mShowParentInBreadcrumbs = pShowParentInBreadcrumbs;
	}

  /**
   * Get target
   *
   * @return target
   */
  public String getTarget() {
		return mTarget;
	}

  /**
   * Set target
   *
   * @param pTarget - target, inherited from the parent if null
   */
	public void setTarget(String pTarget) {
		this.mTarget = pTarget;
		// Like the active project type, the parent's target is copied at call time when null is
		// passed.
		if(pTarget == null && mParent != null)
		{
		  mTarget = mParent.getTarget();
		}
	}

  /**
   * Get NodeFactory
   *
   * @return NodeFactory object
   */
	public NavigationNodeFactory getNodeFactory()
	{
	  return mNodeFactory;
	}

  /**
   * Set node factory object
   *
   * @param pNodeFactory - NodeFactory object
   */
	public void setNodeFactory(NavigationNodeFactory pNodeFactory)
	{
	  mNodeFactory = pNodeFactory;
	}  
 
  /**
   * Searches this node and its parents for a node of type area and returns its id, null otherwise
   *
   * @return NavigationNode id
   */
  public String getAreaId() 
  {
    // Starts at this node, so an area returns its own id.
    NavigationNodeDefinition node = this;
	  while(node != null) 
	  {
		  if(node.getNodeType() == NodeType.area) {
			  break;
		  }
		  node = node.getParent();
	  }
	  return node == null ? null : node.getId();
  }

  /**
   * Returns NavigationNode from structure definition node. 
   *
   * @return NavigationNode object
   */
	public NavigationNode getStateNode() {
		return getStateNode(null);
	}
	
  /**
   * Returns NavigationNode from structure definition node. 
   *
   * @return NavigationNode object
   */
	public NavigationNode getStateNode(Map<String, String> pRefParams) 
	{
	  // The node factory must be set first; factory subclasses decide how the title is built.
	  return mNodeFactory.getStateNode(this, pRefParams);
	}

  /**
   * Searches for a NavigationNodeDefinition node in tree by an Object. 
   * It will search through all the children for the first occurrence of the object. 
   * The object can be a NodeComparable object a HttpServletRequest or an URL.
   *
   * @param pObject the object to search for
   * @return NavigationNodeDefinition object
   */
	public NavigationNodeDefinition findBy(Object pObject) 
	{
	  NodeComparable object;
    // A "url" request attribute takes precedence over the request's servlet path and parameters.
    if (pObject instanceof NodeComparable) {
      object = (NodeComparable) pObject;
    } else if (pObject instanceof HttpServletRequest) {
      HttpServletRequest req = (HttpServletRequest) pObject;
      String url = (String)req.getAttribute("url");
      if(url != null) {
        object = new UrlWrapper(url);
      } else {
        object = new RequestWrapper(req);
      }
    } else
      object = new UrlWrapper(pObject.toString());
    
    return findByNodeComparable(object);
	}

	  /**
	   * Searches for a NavigationNodeDefinition node in tree by a NodeComparable object. 
	   * It will search through all the children for the first occurrence of the object. 
	   *
	   * @param pObject NodeComparable object
	   * @return NavigationNodeDefinition object
	   */
		protected NavigationNodeDefinition findByNodeComparable(NodeComparable pObject) 
		{
		  // This call resolves to NodeComparable.equals(NavigationNodeDefinition), an overload of
		  // Object.equals. The search is depth first, this node before its children, and the first
		  // match in attach order wins.
		  if(pObject.equals(this)) {
			return this;
		  }
		  for(NavigationNodeDefinition n: mAllChildren) 
		  {
			if((n = n.findByNodeComparable(pObject)) != null) {
				return n;
			}
		  }
		  return null;
		}
	
	/**
	 * Something that can be matched against a node definition: a path without query, plus lookup
	 * of a parameter by name.
	 */
	protected static abstract class NodeComparable
	{
		public abstract String getUrlWithoutParams();
		public abstract String getParameter(String pName);
		
		public boolean equals(NavigationNodeDefinition pNode) {
			// Paths must match exactly; a node without a URL never matches.
			if(pNode.mUrlWithoutParams == null || ! pNode.mUrlWithoutParams.equals(getUrlWithoutParams())) 
			{
				return false;
			}
			// Parameters on the candidate that the node does not name are ignored. A literal value
			// must be equal; a reference parameter only has to be present. Example:
			// "edit.jsp?mode=view&id={id}" matches "edit.jsp?mode=view&id=42&x=1", but not
			// "edit.jsp?mode=edit&id=42" or "edit.jsp?mode=view".
			if(pNode.mParams != null && pNode.mParams.size() >0) 
			{
				for(String p: pNode.mParams.keySet()) 
				{
					Object v = getParameter(p);
					if(pNode.isReferenceParam(p))
					{
						if(v == null) {
						  return false;
						}
					}
					else if(! pNode.mParams.get(p).equals(v))
					{
						return false;
					}
				}
			}
			return true;
		}
	}
	
	protected static class UrlWrapper extends NodeComparable
	{
	  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 768601 $";	
	  
	  private String mUrl = null;

	  private String mUrlWithoutParams = null;
	  private Map<String, String> mParams = null;
	  
	  public UrlWrapper(String pUrl) {
          mUrl = pUrl;

          if(pUrl != null) {

            // Splits at the first "?" only; any later "?" stays in a parameter value.
            int pos = pUrl.indexOf(QUESTION_SIGN);

            if(pos < 0) {
                mUrlWithoutParams = pUrl;
            }
            else {

              mUrlWithoutParams = pUrl.substring(0, pos);
              pUrl = pUrl.substring(pos+1);

              mParams = new HashMap<String, String>(5);

              // Values are not URL-decoded. Trailing empty pieces are dropped by split. A name
              // repeated in the URL keeps its last value.
              String[] params = pUrl.split(AMPERSAND_SIGN);
              for(String param : params) {
                  pos = param.indexOf(EQUAL_SIGN);
                  if(pos < 0) {
                      // A parameter without "=" maps to "", so it matches only an empty value.
                      mParams.put(param, "");
                  }
                  else {
                     mParams.put(param.substring(0, pos), param.substring(pos+1));
                  }
              }
            }
          }
      }

      /**
       * Get URL
       *
       * @return the URL
       */
      public String getUrl()
      {
        return mUrl;
      }

      public String getUrlWithoutParams()
      {
        return mUrlWithoutParams;
      }

      public Map<String, String> getParameters()
      {
        return mParams;
      }

      public String getParameter(String pName)
      {
        // Null when the URL had no query.
        return mParams==null ? null : mParams.get(pName);
      }
	}
	
	private static class RequestWrapper extends NodeComparable 
	{
	  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 768601 $";	

	  private HttpServletRequest mRequest = null;
	  private String mUrl;
	  public RequestWrapper (HttpServletRequest pRequest) {
		  mRequest = pRequest;
		  // The servlet path leaves out the context path, path info and query string.
		  mUrl = pRequest.getServletPath();
	  }
	  public String getUrlWithoutParams()
	  {
		  return mUrl;
	  }
	  public String getParameter(String pName) 
	  {
		  // For a multi-valued parameter this is the first value.
		  return mRequest.getParameter(pName);
	  }
	}

}
