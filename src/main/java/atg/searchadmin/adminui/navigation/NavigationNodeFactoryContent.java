package atg.searchadmin.adminui.navigation;

import atg.searchadmin.repository.service.ContentService;

import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * Produces navigation nodes whose title parameter is the name of the content
 * referred to by the reference parameter.
 */
public class NavigationNodeFactoryContent extends NavigationNodeFactory {

  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContent.java#2 $$Change: 768601 $";

	/**
	 * Set as component properties; both must be set before a title is requested.
	 */
	private ContentService mContentService;
	private String mRefParamName;

  /**
   * Get Content Service
   *
   * @return content service
   */
	public ContentService getContentService() {
		return mContentService;
	}

  /**
   * Set Content Service
   *
   * @param pContentService - the content service
   */
	public void setContentService(ContentService pContentService) {
		this.mContentService = pContentService;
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
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContent.java#2 $$Change: 768601 $";

      @Override
      public Object[] getTitleParameters()
      {
        // The reference parameter named by mRefParamName holds the content id.
        String id = (String)getRefParams().get(mRefParamName);
        try {
          // The title parameter is the name of the content.
          return new Object[] {mContentService.getContent(id).getName()};
        } catch (FinderException e) {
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
