package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This is a factory that produces NavigationNode objects. Uses: 
 *    * If your NavigationNode requires a more dynamic title than a String IMessage.
 */
public class NavigationNodeFactory extends GenericService
{
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactory.java#2 $$Change: 768601 $";

  
  /**
   * Method for creating NavigationNode objects.
   *
   * @param pTreeNode the NavigationNodeDefinition that will be used to create the NavigationNode object.
   * @param pRefParams a Map that contains reference parameters
   * @return a NavigationNode object
   */
	public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) 
	{
		// Default: a node built from the definition and the reference parameters as they are;
		// subclasses override this to change the title.
		return new NavigationNode(pTreeNode, pRefParams);
	}

  /**
   * Method for creating NavigationNode objects. It is overridable if you want to have one to many
   * relationships of NavigationNodeDefinition to NavigationNode. 
   *
   * @param pTreeNode the NavigationNodeDefinition that will be used to create the NavigationNode object.
   * @param pParentStateNode the parent NavigationNode
   * @return a list containing a single NavigationNode object
   */
	public List<NavigationNode> getStateNodes(NavigationNodeDefinition pTreeNode, NavigationNode pParentStateNode) 
	{
		// Children get the parent state node's reference parameters, so their "{name}" values
		// resolve the same way. Override to produce several nodes for one definition.
		return Collections.singletonList(getStateNode(pTreeNode, pParentStateNode.getRefParams()));
	}
}
