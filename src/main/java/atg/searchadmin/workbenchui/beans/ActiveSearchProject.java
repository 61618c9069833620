package atg.searchadmin.workbenchui.beans;

import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.nucleus.ServiceListener;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.formhandlers.SearchContext;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchProjectDeleteEvent;
import atg.searchadmin.repository.service.SearchProjectDeleteListener;
import atg.searchadmin.repository.service.SearchProjectUpdateEvent;
import atg.searchadmin.repository.service.SearchProjectUpdateListener;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class Stores information for active search project.
 *  
 */
public class ActiveSearchProject 
         implements ServiceListener, SearchProjectDeleteListener, SearchProjectUpdateListener {
		    
  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/ActiveSearchProject.java#2 $$Change: 768601 $";


  /**
   * Active project Id
   */
  private String mActiveProjectId;

  /**
   * Active Environment Id
   */
  private String mEnvironmentId;

  /**
   * The flag indicating that SearchAdmin data need to be updated
   */
  private boolean mNeedUpdate;

  /**
   * Current project TPOSet Definition
   */
  private TextProcessingOptionsSet mActiveProjectTPOSet;

  /**
   * Latest SAO set for project from which default values for search options are
   * taken.
   */
  private TextProcessingOptionsSet mActiveProjectDefaultSAOSet;
  
  /**
   * Option links of the default SAO set.
   */
  private String [] mDefaultSAOOptionLink;
  
  
  /**
   * Gets the active project default SAO set.
   * 
   * @return the active project default SAO set
   */
  public TextProcessingOptionsSet getActiveProjectDefaultSAOSet() {
    // Validation runs on every read, and only when both ids are set. It is given this object plus
    // the current ids and sets, before the field is read.
    checkActiveSearchProject();
    return mActiveProjectDefaultSAOSet;
  }

  /**
   * Sets the active set of SAO for the active search project.
   * 
   * @param pActiveProjectDefaultSAOSet new active set of SAO
   */
  public void setActiveProjectDefaultSAOSet(TextProcessingOptionsSet pActiveProjectDefaultSAOSet) {
    this.mActiveProjectDefaultSAOSet = pActiveProjectDefaultSAOSet;
  }

  /**
   * Check is SearchAdmin data need to be updated
   * 
   * @return true if data need update
   */
  public boolean isNeedUpdate() {
    return mNeedUpdate;
  }

  /**
   * Sets the need update flag to a new value.
   * 
   * @param pNeedUpdate the value of update flag.
   */
  public void setNeedUpdate(boolean pNeedUpdate) {
    this.mNeedUpdate = pNeedUpdate;
  }

  /**
   * Returns String representation of active project id.
   * 
   * @return string
   */
  public String getActiveProjectId() {
    // Same as for the SAO set: validation runs before the id is returned.
    checkActiveSearchProject();
    return mActiveProjectId;
  }

  /**
   * Returns String representation of environment id.
   * 
   * @return string
   */
  public String getEnvironmentId() {
    checkActiveSearchProject();
    return mEnvironmentId;
  }

  /**
   * This method sets active project and environment; clears the active project
   * data if either id is null.
   *  
   */
  public void setActiveProjectIds(String pActiveProjectId, String pEnvironmentId) {
    // A null for either id drops the whole active project rather than storing a half-set pair.
    if(pActiveProjectId == null || pEnvironmentId == null) {
      clear();
    } else {
      // The update flag is raised only when either id differs from the stored one. Re-selecting
      // the same pair leaves the flag as it was.
      if (!pActiveProjectId.equals(mActiveProjectId) || !pEnvironmentId.equals(mEnvironmentId)) {
        setNeedUpdate(true);
      }
      mActiveProjectId = pActiveProjectId;
      mEnvironmentId = pEnvironmentId;
    }
  }

  /**
   * Return Current project TPO set.
   *
   * @return the  project TPO set.
   */
  public TextProcessingOptionsSet getActiveProjectTPOSet() {
    checkActiveSearchProject();
    return mActiveProjectTPOSet;
  }

  /**
   * Sets the active set of TPO for the active search project.
   * 
   * @param pTextProcessingOptionsSet
   *          new active set of TPO
   */
  public void setActiveProjectTPOSet(TextProcessingOptionsSet pTextProcessingOptionsSet) {
    TextProcessingOptionsSet previousSet = mActiveProjectTPOSet;
    mActiveProjectTPOSet = pTextProcessingOptionsSet;
    if(mActiveProjectTPOSet!=null) {
      if(previousSet==null 
          || !pTextProcessingOptionsSet.getId().equals(previousSet.getId())) {
        setNeedUpdate(true);
      }
    
      // The active language is the first value of the language option in the new set. The set must
      // hold that option with at least one value. A missing option gives a NullPointerException,
      // and an empty value array gives an ArrayIndexOutOfBoundsException.
      String languageName = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguageOptionName();
      mActiveLanguage = ((TextProcessingOptionBase) mActiveProjectTPOSet.getOptions().get(languageName)).getValues()[0];
    } else if (previousSet != null) {
      setNeedUpdate(true);
    }
  }
  
  /**
   * A list of the SAO Options and default values for the active search project.
   */
  private List<SearchAnalysisOption> mSaoOptions = new ArrayList<SearchAnalysisOption>();

  /**
   * Gets the active set of SAO for the active search project.
   * 
   * @return the list of SAO
   */
  public List<SearchAnalysisOption> getSaoOptions() {
    checkActiveSearchProject();
    return mSaoOptions;
  }
  
  /**
   * Sets the active set of SAO for the active search project.
   * 
   * @param pSaoOptions new active set of SAO
   */
  public void setSaoOptions(List<SearchAnalysisOption> pSaoOptions) {
    this.mSaoOptions = pSaoOptions;
  }

  /**
   * A list of languages supported by adaptors
   */
  private List<TextProcessingOptionValue> mLanguages = new ArrayList<TextProcessingOptionValue>();

  /**
   * Unlike the project getters, this runs no validation.
   */
  public List<TextProcessingOptionValue> getLanguages() {
    return mLanguages;
  }

  /**
   * Sets list of available languages.
   * 
   * @param pLanguages new list of languages
   */
  public void setLanguages(List<TextProcessingOptionValue> pLanguages) {
    this.mLanguages = pLanguages;
  }
  
  /**
   * The map of available adaptors for each supported language
   */
  private Map<String,List<TextProcessingOptionValue>> mAdaptorsMap = new HashMap<String,List<TextProcessingOptionValue>>();
  /**
   * Gets the map of available adaptors for each supported language.
   * @return the adaptors map
   */
  public Map<String,List<TextProcessingOptionValue>> getAdaptorsMap() {
    return mAdaptorsMap;
  }
  public void setAdaptorsMap(Map<String, List<TextProcessingOptionValue>> pAdaptorsMap) {
    this.mAdaptorsMap = pAdaptorsMap;
  }

  /**
   * The target languages defined for the project
   */
  private List<TextProcessingOptionValue> mTargetLanguages = new ArrayList<TextProcessingOptionValue>();

  private Timestamp mIndexEndTime;

  private String mActiveLanguage;
  
  private SearchContext mSearchContext;
  
  
  public List<TextProcessingOptionValue> getTargetLanguages() {
    return mTargetLanguages;
  }

  /**
   * clear() leaves this link array as it is, so it can outlive the project it came from.
   */
  public String [] getDefaultSAOOptionLink() {
    return mDefaultSAOOptionLink;
  }


  public void setDefaultSAOOptionLink(String [] pDefaultSAOOptionLink) {
    this.mDefaultSAOOptionLink = pDefaultSAOOptionLink;
  }
   /**
   * Sets list of target languages.
   * 
   * @param pTargetLanguages new list of target languages
   */
  public void setTargetLanguages(List<TextProcessingOptionValue> pTargetLanguages) {
    this.mTargetLanguages = pTargetLanguages;
  }
  
  public Timestamp getIndexEndTime() {
    return mIndexEndTime;
  }

  public void setIndexEndTime(Timestamp pIndexEndTime) {
    this.mIndexEndTime = pIndexEndTime;
  }

  public String getActiveLanguage() {
    return mActiveLanguage;
  }

  public void setActiveLanguage(String pActiveLanguage) {
    this.mActiveLanguage = pActiveLanguage;
  }

  public SearchContext getSearchContext() {
    return mSearchContext;
  }

  public void setSearchContext(SearchContext pSearchContext) {
    this.mSearchContext = pSearchContext;
  }
  

  /**
   * Clear data for active project
   *  
   */
  public void clear() {  
    // The old id must be read before it is nulled below. Clearing when no project is set resets
    // the flag to false, even if an update was pending.
    setNeedUpdate(mActiveProjectId!=null);
    mActiveProjectId = null;
    mEnvironmentId = null;
    // Passing null skips the language lookup. The active language is nulled separately below.
    setActiveProjectTPOSet(null);
    setActiveProjectDefaultSAOSet(null);
    setIndexEndTime(null);
    setActiveLanguage(null);
  }
  
  /**
   * check active search project
   *  
   */
  private void checkActiveSearchProject() {
    // With either id null there is nothing to validate, and getters return the stored fields as
    // they are.
    if(mActiveProjectId!=null && mEnvironmentId!=null) {
      ActiveSearchProjectSetsHelper helper = ActiveSearchProjectSetsHelper.getInstance();
      helper.validateActiveSearchProject(this,mActiveProjectId,mEnvironmentId,mActiveProjectTPOSet,mActiveProjectDefaultSAOSet);
    }
  }
  
  /**
   * Does job when search project deleted
   *  
   */
  public void onDeleteProject(SearchProjectDeleteEvent pEvent) {
    // Only a delete of the currently active project clears state. Events for other projects are
    // ignored.
    if(mActiveProjectId!=null) {
      if(mActiveProjectId.equals(pEvent.getProjectId())) {
        clear();
      }
    }
  }

  /**
   * Marks data stale only when the event names the active project and lists the active environment
   * among its environments. The environment id is non-null whenever the project id is, because
   * both are set and cleared together.
   */
  public void onAfterIndexingTask(SearchProjectUpdateEvent pEvent){
    if(mActiveProjectId!=null) {
      if(mActiveProjectId.equals(pEvent.getProjectId())) {
        Set<SearchEnvironment> setEnvIds = pEvent.getEnvId();
        for (SearchEnvironment env : setEnvIds) {
          if(mEnvironmentId.equals(env.getId())){
            setNeedUpdate(true);
            break;
          }          
        }
      }
    }    
  }

  @Override
  public void startService(ServiceEvent pEvent) throws ServiceException {
    // The registrations here must stay paired with the removals in stopService. Otherwise this
    // bean keeps receiving project events after it stops.
    ServiceFactory.getInstance().getSearchProjectService().addSearchProjectDeleteListener(this);
    ServiceFactory.getInstance().getSearchProjectService().addSearchProjectUpdateListener(this);
    
  }

  // service interface
  @Override
  public void stopService() throws ServiceException {
    ServiceFactory.getInstance().getSearchProjectService().removeSearchProjectDeleteListener(this);
    ServiceFactory.getInstance().getSearchProjectService().removeSearchProjectUpdateListener(this);
  }
}
