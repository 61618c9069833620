package atg.searchadmin.adminui.navigation;

import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;

import java.util.Map;

import javax.ejb.EJBException;

/**
 * Produces navigation nodes whose title parameter is the name of the search environment
 * referred to by the reference parameter.
 */
public class NavigationNodeFactoryEnvironment extends NavigationNodeFactory {
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryEnvironment.java#2 $$Change: 768601 $";

	/**
	 * Set as component properties; both must be set before a title is requested.
	 */
	private RoutingSystemService mRoutingSystemService;
	private String mRefParamName;

  /**
   * Get Routing System Service
   *
   * @return routing system service
   */
	public RoutingSystemService getRoutingSystemService() {
		return mRoutingSystemService;
	}

  /**
   * Set RoutingSystemService
   *
   * @param pRoutingSystemService - the routing system service
   */
	public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
		this.mRoutingSystemService = pRoutingSystemService;
	}

  /**
   * Get Reference Parameter Name
   *
   * @return the reference param name
   */
	public String getRefParamName() {
		return mRefParamName;
	}

  /**
   * Set Reference Parameter Name
   *
   * @param pRefParamName - the reference param name
   */
	public void setRefParamName(String pRefParamName) {
		this.mRefParamName = pRefParamName;
	}

  @Override
  public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) {
    return new NavigationNode(pTreeNode, pRefParams) {
      /** Class version string */
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryEnvironment.java#2 $$Change: 768601 $";
      
      @Override
      public Object[] getTitleParameters()
      {
        // The reference parameter named by mRefParamName holds the search environment id.
        String id = (String)getRefParams().get(mRefParamName);
        try {
          // The title parameter is the environment name.
          return new Object[] {mRoutingSystemService.getSearchEnvironment(id).getEnvName()};
        } catch (RoutingRepositoryException e) {
          if(isLoggingError()) {
            logError(e);
          }
        } catch (EJBException e) {
          if(isLoggingError()) {
            logError(e);
          }
        }
        return new Object[] {"ID: " + id};
      }
    };
  }
}
