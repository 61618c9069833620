package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.nucleus.NucleusComponents;

import javax.naming.NamingException;

/**
 * This is a locator class for service beans.
 *
 */
public class CustomizationsServiceFactory extends GenericService {
  
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/CustomizationsServiceFactory.java#2 $$Change: 768601 $";
  /**
   * Nucleus path that getInstance looks up, so the component must be configured at exactly this
   * path.
   */
  private static final String MY_NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/CustomizationsServiceFactory";
  
  /**
   * Returns an instance of this class based on the nucleus path.
   * @return an instance of this class
   */
  public static CustomizationsServiceFactory getInstance() {
    try {
      // Each call does a fresh lookup. The cast fails with ClassCastException if the component at
      // that path is of another class.
      return (CustomizationsServiceFactory) NucleusComponents.lookup(MY_NUCLEUS_PATH);
    } catch (NamingException e) {
      // A failed lookup becomes unchecked, so callers need no NamingException handling. Only the
      // path is kept in the message; the NamingException itself is not attached.
      throw new ContainerRuntimeException("Unable to lookup " + MY_NUCLEUS_PATH);
    }
  }
  
  /**
   * Each service is filled in through its setter below, and its getter returns null until that
   * setter has run.
   */
  private TermDictionaryService mTermDictionaryService;
  private QueryRuleService mQueryRuleService;
  private CustomTopicService mCustomTopicService;
  private TextProcessingOptionsService mTextProcessingOptionsService;
  private TermWeightsService mTermWeightsService;
  private RefinementConfigService mRefinementConfigService;
  private SearchAnalysisOptionsService mSearchAnalysisOptionsService;

  /**
   * @return the service
   */
  public TermDictionaryService getTermDictionaryService() {
    return mTermDictionaryService;
  }

  /**
   * Sets the service.
   * @param pCustomTopicService the service to set
   */
  public void setCustomTopicService(CustomTopicService pCustomTopicService) {
    mCustomTopicService = pCustomTopicService;
  }
  
  /**
   * @return the service
   */
  public CustomTopicService getCustomTopicService() {
    return mCustomTopicService;
  }

  /**
   * Sets the service.
   * @param pTermDictionaryService the service to set
   */
  public void setTermDictionaryService(TermDictionaryService pTermDictionaryService) {
    mTermDictionaryService = pTermDictionaryService;
  }
  
  /**
   * @return the mQueryRuleService
   */
  public QueryRuleService getQueryRuleService() {
    return mQueryRuleService;
  }

  /**
   * @param pQueryRuleService the mQueryRuleService to set
   */
  public void setQueryRuleService(QueryRuleService pQueryRuleService) {
    mQueryRuleService = pQueryRuleService;
  }
  
  /**
   * @return the mTextProcessingOptionsService
   */
  public TextProcessingOptionsService getTextProcessingOptionsService() {
    return mTextProcessingOptionsService;
  }

  /**
   * @param pTextProcessingOptionsService the mTextProcessingOptionsService to set
   */
  public void setTextProcessingOptionsService(TextProcessingOptionsService pTextProcessingOptionsService) {
    mTextProcessingOptionsService = pTextProcessingOptionsService;
  }
  
  /**
   * @return the mTermWeightsService
   */
  public TermWeightsService getTermWeightsService() {
    return mTermWeightsService;
  }

  /**
   * @param pTermWeightsService the mTermWeightsService to set
   */
  public void setTermWeightsService(TermWeightsService pTermWeightsService) {
    mTermWeightsService = pTermWeightsService;
  }
    
  /**
   * @return the mRefinementConfigService
   */
  public RefinementConfigService getRefinementConfigService() {
    return mRefinementConfigService;
  }

  /**
   * @param pRefinementConfigService the mRefinementConfigService to set
   */
  public void setRefinementConfigService(RefinementConfigService pRefinementConfigService) {
    mRefinementConfigService = pRefinementConfigService;
  }
  /**
   * @return the mSearchAnalysisOptionsService
   */
  public SearchAnalysisOptionsService getSearchAnalysisOptionsService() {
    return mSearchAnalysisOptionsService;
  }

  /**
   * @param pSearchAnalysisOptionsService the mSearchAnalysisOptionsService to set
   */
  public void setSearchAnalysisOptionsService(SearchAnalysisOptionsService pSearchAnalysisOptionsService) {
    mSearchAnalysisOptionsService = pSearchAnalysisOptionsService;
  }
  
}
