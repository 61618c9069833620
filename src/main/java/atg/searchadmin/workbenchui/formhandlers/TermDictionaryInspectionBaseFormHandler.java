/*
 * Holds the shared state of the term dictionary inspection pages: the text to inspect, its
 * language, the active project and search context, and the last search response. The language
 * falls back to the active project's language when none was set. getEnvironmentName turns the
 * project's environment id into a name through the routing system service, logging lookup failures
 * and returning null for them. prepareOptions fills a ParserOptions from the active project's text
 * processing option set and language, so the active project must be set before it is called.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.customization.TPOSetsHelper;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;

/**
 * Base of the handlers of the dictionary inspection pages: the text or term to inspect, its
 * language, the search context and environment of the active project that answer, and the last
 * answer.
 */
public class TermDictionaryInspectionBaseFormHandler extends SearchAdminFormHandler {

  /** Name of the URL parameter that names the dictionary to go back to. */
  public static final String PARENT_DICTIONARY_PARAMETER_NAME = "parentId";

  /**
   * The text to inspect; set by the form and not checked here.
   */
  private String mText;

  private String mLanguage;

  /**
   * Stays null until a response is set.
   */
  private SearchResponse mSearchResponse;

  private ActiveSearchProject mActiveSearchProject;

  private SearchContext mSearchContext;

  /**
   * @return the text to inspect
   */
  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

  /**
   * @return the language of the text; the active project's language when none was given
   */
  public String getLanguage() {
    // Only null triggers the fallback; an empty string set by the form is returned as is.
    if (mLanguage == null && getActiveSearchProject() != null) {
      return getActiveSearchProject().getActiveLanguage();
    }
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * @return the answer to the last inspection
   */
  public SearchResponse getSearchResponse() {
    return mSearchResponse;
  }

  public void setSearchResponse(SearchResponse pSearchResponse) {
    mSearchResponse = pSearchResponse;
  }

  public ActiveSearchProject getActiveSearchProject() {
    return mActiveSearchProject;
  }

  public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
    mActiveSearchProject = pActiveSearchProject;
  }

  public SearchContext getSearchContext() {
    return mSearchContext;
  }

  public void setSearchContext(SearchContext pSearchContext) {
    mSearchContext = pSearchContext;
  }

  /**
   * @return the name of the active project's environment; null when there is none
   */
  public String getEnvironmentName() {
    // A missing project and a project without an environment id both give null, without calling
    // the routing service.
    String environmentId = getActiveSearchProject() == null ? null : getActiveSearchProject().getEnvironmentId();
    if (environmentId == null) {
      return null;
    }
    try {
      return getRoutingSystemService().getSearchEnvironment(environmentId).getEnvName();
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        // The failure is logged only when error logging is on, and the page then gets null instead
        // of an exception.
        logError(e);
      }
      return null;
    }
  }

  /**
   * prepares options to pass to search request: the active project's text processing options, in
   * the language of the text
   */
  protected ParserOptions prepareOptions() {
    ParserOptions options = new ParserOptions();
    TextProcessingOptionsService tpoService = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
    // Needs an active project; the project's option set is combined with the service's required
    // options.
    TPOSetsHelper tpoHelper = new TPOSetsHelper(getActiveSearchProject().getActiveProjectTPOSet(), null,
        tpoService.getRequiredOptions());
    // This handler is passed in as well, for the helper to use while filling the options.
    tpoHelper.fillOptions(options, this, tpoService.getOptionsByName());
    // getLanguage is called rather than reading the field, so the project's language applies when
    // the page gave none; with no language at all, options keep their own default.
    if (getLanguage() != null) {
      options.setLanguage(Language.valueOf(getLanguage()));
    }
    return options;
  }
}
