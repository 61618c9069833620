/*
 * Stateless operations on the active search project, all reached through the ServiceFactory and
 * CustomizationsServiceFactory singletons. One operation resolves the TPO set that a project
 * selects. Another builds an unsaved, empty default SAO set along with the end time of the current
 * index. A third re-checks the active project, environment and TPO set against the repository, and
 * the last tests an SAO set against the project and the enabled languages. Results go into the
 * ActiveSearchProject bean passed in rather than being kept here, so calls may come in any order
 * and from any thread.
 */
package atg.searchadmin.adminui.util;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.LocalizationHelper;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Arrays;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * This class houses the logic that loads and checks the option sets of the active search project:
 * its text processing options (TPO) set and its default search analysis options (SAO) set.
 */
public class ActiveSearchProjectSetsHelper {

  /** Key of the name of a project's default SAO set. */
  private static final String DEFAULT_SAO_NAME_KEY = "sao_set.default.name";

  /**
   * Created eagerly. The helper has no instance fields, so the single shared instance carries no
   * state between callers.
   */
  private static final ActiveSearchProjectSetsHelper sInstance = new ActiveSearchProjectSetsHelper();

  /**
   * @return the helper
   */
  public static ActiveSearchProjectSetsHelper getInstance() {
    return sInstance;
  }

  /**
   * Finds the TPO set that the project selects.
   *
   * @param pProjectId the project
   * @return the set, or null when the project selects none
   * @throws ItemNotFoundException if the selected set does not exist
   */
  public TextProcessingOptionsSet getActiveProjectTPO(String pProjectId) throws ItemNotFoundException {
    ContentService contentService = ServiceFactory.getInstance().getContentService();
    ProjectCustomizationDataSelection selection;
    try {
      // The selection is looked up for the local customization adapter only. A FinderException is
      // treated the same as having no selection and yields null.
      selection = contentService.findProjectCustomizationDataSelection(contentService.getLocalCustomizationAdapterId(),
          pProjectId, CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS);
    } catch (FinderException e) {
      return null;
    }
    if (selection == null || selection.getMembers().isEmpty()) {
      return null;
    }
    // Only the first selected member is used. If that id no longer names a set, the lookup's
    // ItemNotFoundException passes on to the caller.
    return CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService()
        .findTPOSetById(selection.getMembers().get(0));
  }

  /**
   * Gives the active project its default SAO set, which holds no options of its own so that every
   * option has its default, and the end time of the index that the active environment serves.
   *
   * @param pRequest the request
   * @param pProjectId the active project
   * @param pActiveSearchProject the active project's bean
   * @param pMessageResources the messages that name the default set
   * @throws ItemNotFoundException if the default set can't be made
   * @throws ObjectNotFoundException if the project does not exist
   */
  public void initDefaultProjectSAO(DynamoHttpServletRequest pRequest, String pProjectId,
      ActiveSearchProject pActiveSearchProject, MessagesResourcesConfigurator pMessageResources)
      throws ItemNotFoundException, ObjectNotFoundException {
    // The result is discarded. The call is there so that a missing project throws
    // ObjectNotFoundException before any set is created.
    ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
    TextProcessingOptionsSet defaultSet;
    try {
      // A CreateException is reported as ItemNotFoundException for the project, with the SAOSet
      // item type.
      defaultSet = SearchAdminRepositoryHomes.beanImpl.getTextProcessingOptionsSetHome().create();
    } catch (CreateException e) {
      throw new ItemNotFoundException(pProjectId, RepositoryItemType.SAOSet, e);
    }
    // The name comes from the message bundle in the current user's locale, so users with different
    // locales see different names for the default set.
    defaultSet.setName(pMessageResources.getMessageFromBundle(LocalizationHelper.getInstance().getUserLocale(),
        DEFAULT_SAO_NAME_KEY));
    // The SAO level marks this TextProcessingOptionsSet as an analysis set, since the same bean
    // type is also used for TPO sets.
    defaultSet.setLevel(TextProcessingOptionsSetLevel.getSao());
    defaultSet.setProjectId(pProjectId);
    pActiveSearchProject.setActiveProjectDefaultSAOSet(defaultSet);
    // The environment id is read from the bean, so the bean's active environment must be set
    // before this call.
    pActiveSearchProject.setIndexEndTime(getIndexEndTime(pActiveSearchProject.getEnvironmentId()));
  }

  /**
   * Checks that the active project and environment still exist, and that the project still
   * selects the active TPO set: clears the active project when either is gone, and takes up the
   * set that the project now selects.
   *
   * @param pActiveSearchProject the active project's bean
   * @param pProjectId the active project
   * @param pEnvironmentId the active environment
   * @param pTPOSet the active TPO set
   * @param pSAOSet the active default SAO set
   */
  public void validateActiveSearchProject(ActiveSearchProject pActiveSearchProject, String pProjectId,
      String pEnvironmentId, TextProcessingOptionsSet pTPOSet, TextProcessingOptionsSet pSAOSet) {
    SearchProject project;
    try {
      // If the project is gone, the whole active state is cleared and no further check runs.
      project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
    } catch (ObjectNotFoundException e) {
      pActiveSearchProject.clear();
      return;
    }
    boolean environmentFound = false;
    for (Object environment : project.getSearchEnvironments()) {
      // Every environment is visited; |= keeps the flag true once a match is found. pEnvironmentId
      // must not be null, because equals is called on it.
      environmentFound |= pEnvironmentId.equals(((SearchEnvironment) environment).getId());
    }
    if (!environmentFound) {
      pActiveSearchProject.clear();
      return;
    }
    TextProcessingOptionsSet current;
    try {
      current = getActiveProjectTPO(pProjectId);
    } catch (ItemNotFoundException e) {
      // A selected set that no longer exists counts the same as no selection.
      current = null;
    }
    String currentId = current == null ? null : current.getId();
    String activeId = pTPOSet == null ? null : pTPOSet.getId();
    // This compares ids and treats null as a value. For example, active "a" and current null give
    // true, and the selection is cleared. Active "a" and current "b" give true, and b is taken.
    // Active and current both null, or both "a", leave the bean unchanged.
    if (currentId == null ? activeId != null : !currentId.equals(activeId)) {
      pActiveSearchProject.setActiveProjectTPOSet(current);
    }
  }

  /**
   * Checks that an SAO set can analyze text of the active project: it belongs to the project and
   * its language is one that the engine is configured for.
   *
   * @param pSAOSet the set
   * @param pActiveSearchProject the active project's bean
   * @param pMessages the messages that receive the reason when it can't
   * @return true when it can
   */
  public boolean validateSAOSet(TextProcessingOptionsSet pSAOSet, ActiveSearchProject pActiveSearchProject,
      Messages pMessages) {
    // A set from another project fails first and reports the set's name. getProjectId must not be
    // null here.
    if (!pSAOSet.getProjectId().equals(pActiveSearchProject.getActiveProjectId())) {
      pMessages.addErrorMessage("error_message.sao.other.project", pSAOSet.getName());
      return false;
    }
    SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
    String language = saoService.getLanguage(pSAOSet);
    String[] enabled = ServiceFactory.getInstance().getLanguageConfigurationService().getEnabledLanguages();
    // A set with no language passes. Otherwise the language must equal one enabled name exactly.
    // For example, "french" fails against {"english"} and reports both the set name and "french".
    if (language != null && !Arrays.asList(enabled).contains(language)) {
      pMessages.addErrorMessage("error_message.sao.language.not.enabled", pSAOSet.getName(), language);
      return false;
    }
    return true;
  }

  /**
   * @return the end time of the index that the environment serves; null when it serves none
   */
  private java.sql.Timestamp getIndexEndTime(String pEnvironmentId) {
    RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
    try {
      // An environment with no current index gives null, and so does a routing failure. Either
      // way, the bean's index end time ends up unset instead of the caller getting an error.
      SearchIndex index = rss.getSearchEnvironment(pEnvironmentId).getCurrentIndex();
      return index == null ? null : index.getIndexEndTime();
    } catch (RoutingRepositoryException e) {
      return null;
    }
  }
}
