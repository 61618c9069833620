package atg.searchadmin.adminui.navigation;

import java.util.Map;

/**
 * Produces navigation nodes whose title has every {name} placeholder replaced
 * by the value of the reference parameter of that name.
 */

public class NavigationNodeFactoryParametrizedTitle  extends NavigationNodeFactory {
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryParametrizedTitle.java#2 $$Change: 768601 $";

  public NavigationNodeFactoryParametrizedTitle() { }
  
  @Override
  public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) {
    return new NavigationNode(pTreeNode, pRefParams) {
      /** Class version string */
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryParametrizedTitle.java#2 $$Change: 768601 $";
      @Override
      public String getTitle() {
        // pRefParams is captured from the factory call and must be non-null.
        String title = getNode().getTitle();
        for(String name: pRefParams.keySet()) {
          // replaceAll treats the name as part of a regular expression and the value as a
          // replacement string, so "$" and "\" in them are special. Example: "Project {pid}" with
          // pid=7 becomes "Project 7".
          title = title.replaceAll("\\{"+name+"\\}", pRefParams.get(name));
        }
        return title;
      }
    };
  }
}
