package atg.searchadmin.adminui.navigation;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.service.SearchProjectService;

import java.util.Map;

import javax.ejb.EJBException;

/**
 * Produces navigation nodes whose title parameter is the name of the content set (logical partition)
 * referred to by the reference parameter.
 */
public class NavigationNodeFactoryContentSet extends NavigationNodeFactory 
{
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContentSet.java#2 $$Change: 768601 $";
  
  /**
   * Set as component properties; both must be set before a title is requested.
   */
  private SearchProjectService mSearchProjectService;
  private String mRefParamName;

  /**
   * Get Search Project Service
   *
   * @return the search project service
   */
	public SearchProjectService getSearchProjectService() {
		return mSearchProjectService;
	}

  /**
   * Set Search Project Service
   *
   * @param pSearchProjectService - the search project service
   */
	public void setSearchProjectService(SearchProjectService pSearchProjectService) {
		this.mSearchProjectService = pSearchProjectService;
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
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContentSet.java#2 $$Change: 768601 $";
      
      @Override
      public Object[] getTitleParameters()
      {
        // The reference parameter named by mRefParamName holds the content set (logical partition)
        // id.
        String id = (String)getRefParams().get(mRefParamName);
        try {
          // The title parameter is the name of the logical partition.
          return new Object[] {mSearchProjectService.getLogicalPartitionById(id).getName()};
        } catch (ObjectNotFoundException e) {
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
