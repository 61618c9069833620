package atg.searchadmin.adminui.navigation;

import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.utils.LocalizationHelper;

import java.util.Map;

/**
 * Produces navigation nodes whose title parameter is the display name of the language
 * referred to by the reference parameter.
 */
public class NavigationNodeFactoryLanguage extends NavigationNodeFactory {
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryLanguage.java#2 $$Change: 768601 $";

	/**
	 * Set as component properties; both must be set before a title is requested.
	 */
	private LanguageConfigurationService mLanguageConfigurationService;
	private String mRefParamName;

  /**
   * Get LanguageConfigurationService
   *
   * @return language configuration service
   */
	public LanguageConfigurationService getLanguageConfigurationService() {
		return mLanguageConfigurationService;
	}

  /**
   * Set LanguageConfigurationService
   *
   * @param pLanguageConfigurationService - the language configuration service
   */
	public void setLanguageConfigurationService(LanguageConfigurationService pLanguageConfigurationService) {
		this.mLanguageConfigurationService = pLanguageConfigurationService;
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
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryLanguage.java#2 $$Change: 768601 $";
      
      @Override
      public Object[] getTitleParameters()
      {
        // The reference parameter named by mRefParamName holds the language id.
        String id = (String)getRefParams().get(mRefParamName);
        // The display name is given in the current user's locale. No exception is caught here and
        // there is no "ID:" fallback, unlike the other factories.
        return new Object[] {mLanguageConfigurationService.getLanguageDisplayName(LocalizationHelper.getInstance().getUserLocale(), id)};
      }
    };
  }
}
