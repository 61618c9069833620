/*
 * Builds a list with one bean per enabled search language, for a JSP page to read. The list marks
 * which languages a search project has selected under its "Language Configuration" customization,
 * and it carries each selected language's value from that selection's extra configuration.
 * doEndTag looks up the language service, loads the project, takes the first selection of that
 * type, then walks the enabled languages in the service's order. The setters must be called before
 * doEndTag, and the list is stored as a page attribute named by var. A failed service or project
 * lookup is logged and rethrown as CriticalUIException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag finds project extra configuration for language configuration data type
 * 
 * Required attributes:
 *
 *  var           - name of attribute with result
 *  
 *  projectId     - project instance id
 *  
 *  customType    - customization type for selected project
 */
public class GetCustomizationsLanguageTag extends TagSupport {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsLanguageTag.java#2 $$Change: 768601 $";

  /**
   * Matched with equals against each selection's customization data type, so the match is exact
   * and case-sensitive.
   */
  private static final String LANGUAGES_CONF = "Language Configuration";

  /**
   * Passed unchanged to getSearchProjectById; an id with no project ends the tag with
   * CriticalUIException.
   */
  private String mProjectId;
  private String mCustomType;

  //-------------------------------------
  // member variables
  //-------------------------------------

  /** name of the attribue for putting result in */
  private String mVar;

  //-------------------------------------
  // setter methods
  //-------------------------------------

  public void setVar(String pVar) {
    mVar = pVar;
  }

public void setProjectId(String pProjectId) {
    this.mProjectId = pProjectId;
}

public void setCustomType(String pCustomType) {
    this.mCustomType = pCustomType;
}

/**
   * Executed at the end of the tag. Performs the job of tag.
   *
   * @exception javax.servlet.jsp.JspException
   * if a JSP exception has occurred
   */
  public int doEndTag()
    throws JspException
  {
    // Without an attribute name there is nowhere to store the result, so the tag returns before
    // any service or repository lookup.
    if ( mVar == null || mVar.trim().length() == 0 ) {
       return EVAL_PAGE;
    }
	LanguageConfigurationService languageService;
	try {
		languageService = (LanguageConfigurationService) NucleusComponents.lookup("dynamo:/atg/searchadmin/atgsearchengine/LanguageConfigurationService");
	} catch (NamingException e) {
		TagManager.getInstance().logError(e);
    	throw new CriticalUIException(e);
	}
    // The order of this array fixes the order of beans in the published list.
    String[] languages = languageService.getEnabledLanguages();
    Collection custLanguage = new ArrayList();
    ArrayList result = new ArrayList();
    // Starts empty, so when there is no matching selection or it has no extra config, every
    // selected language keeps a null selectedDictionaries.
    Properties properties = new Properties();
    SearchProjectService projectService = ServiceFactory.getInstance().getSearchProjectService();
    SearchProject project;
	try {
		project = projectService.getSearchProjectById(this.mProjectId);
	} catch (ObjectNotFoundException e) {
		TagManager.getInstance().logError(e);
    	throw new CriticalUIException(e);
	}

	// A null collection skips the search, which leaves result empty and marks every language as
	// unselected.
	Collection customizationSelections = project.getCustomizationDataSelections();
	if (customizationSelections!=null) {
		for (Iterator it = customizationSelections.iterator(); it.hasNext();){
			ProjectCustomizationDataSelection projectCustomizationDataSelection = 
				(ProjectCustomizationDataSelection) it.next();
			if(projectCustomizationDataSelection.getCustomizationDataType().equals(LANGUAGES_CONF)){
				// Members are later tested with contains, which uses equals against the language
				// strings from the service.
				result.addAll(projectCustomizationDataSelection.getMembers());
				ExtraConfig e = projectCustomizationDataSelection.getExtraConfig();
				if (e!=null) {
					// The parsed properties are keyed by language, and the value for each selected
					// language is copied into its bean below.
					properties = ExtraConfigUtils.propertiesFromString(e.getConfiguration());
				}
				// Only the first selection of the language type counts; any later selection with
				// the same type is ignored.
				break;
			}
		}
	}
	
    // Example: enabled {"en","fr"}, members {"en"}, properties en=dictA gives en selected with
    // "dictA" and fr unselected with null dictionaries.
    for (int i = 0; i < languages.length; i++) {
    	CustomizationsLanguageBean bean = new CustomizationsLanguageBean();
    	bean.setLanguage(languages[i]);
    	if (result.contains(languages[i])) {
    		bean.setSelected(true);
    		String adapter = properties.getProperty(languages[i]);
    		if (adapter !=null) {
    			bean.setSelectedDictionaries(adapter);
    		}
    	}
    	custLanguage.add(bean);
	}
    // Stored in page scope, so the list is visible only to the rest of this page.
    pageContext.setAttribute( mVar, custLanguage );
    return EVAL_PAGE;
  }

  /**
   * This command provides environment related information for the Indexing Customizations Languages page.
   * 
   **/
  public class CustomizationsLanguageBean {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsLanguageTag.java#2 $$Change: 768601 $";
	

	/**
	 * Display state for one enabled language: the code from the service, whether the project's
	 * language selection contains it, and the raw property value for it (null when unselected or
	 * absent). This is a non-static inner class, so each instance belongs to a tag instance.
	 */
	private String mLanguage;
	private boolean mSelected;
	private String mSelectedDictionaries;

	public String getLanguage() {
		return mLanguage;
	}
	public void setLanguage(String language) {
		this.mLanguage = language;
	}
	public boolean isSelected() {
		return mSelected;
	}
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	public String getSelectedDictionaries() {
		return mSelectedDictionaries;
	}
	public void setSelectedDictionaries(String selectedDictionaries) {
		this.mSelectedDictionaries = selectedDictionaries;
	}
  }
} // end of class
