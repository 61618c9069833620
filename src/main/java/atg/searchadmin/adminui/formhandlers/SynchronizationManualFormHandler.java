/*
 * Backs an admin form that configures and starts a manual search-index synchronization for one
 * project, or saves the same choices as an automatic rule. initialize seeds the form from the
 * projectId parameter with the complete task type, its default steps and the project's
 * environments, and marks those with no hosts as disabled. handleTaskChange recomputes the steps,
 * the all-selected flags and the disabled environments whenever the task type changes.
 * handlePerformSynchronization validates the input, builds a BaseSyncTask inside a transaction
 * through createBaseSyncTask and setSelections, then passes it to the index loader, sending the
 * user to a queue page when execution is refused. handleSaveAsAutoSyncRule validates and redirects
 * to the add-rule page, and createAutomaticRule builds a SyncTaskDefinition from the same form
 * state.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.RemovedItemException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.core.DeferredTaskException;
import atg.searchadmin.core.MaxIndexingThreadsExceededException;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.core.SynchronizationOptions;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepOptionOptionTypeEditor;
import atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.beans.SyncTaskTypeEnumEditor;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler performs a synchronization
 */
public class SynchronizationManualFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationManualFormHandler.java#2 $$Change: 768601 $";

  /**
   * The all-content-sets flag is held as the string "true" or "false"; setSelections compares
   * against these exact values, so any other value makes it skip the content-source choice
   * entirely.
   */
  public static final String ALL_CONTENT_SETS_TRUE = "true";
  public static final String ALL_CONTENT_SETS_FALSE = "false";
  /**
   * Same string flag scheme for post-index customization items; setSelections matches only these
   * two exact values.
   */
  public static final String ALL_CUSTOMIZATION_ITEMS_TRUE = "true";
  public static final String ALL_CUSTOMIZATION_ITEMS_FALSE = "false";
  /**
   * Compared with the string form of the resolved task type's enum in handlePerformSynchronization
   * to decide whether the project's current index must be checked before a task is built.
   */
  public static final String TASK_TYPE_DEPLOY_ONLY = "deploy_only";
  /**
   * Read from the initialization parameters by initialize, and added as a query parameter to the
   * success and add-rule URLs so the next page receives the project.
   */
  public static final String PARAM_PROJECT_ID = "projectId";
  /**
   * Prefix for message-bundle keys of task names: the task string is appended to it, so a task
   * value "X" is looked up under "synchronization.task.X".
   */
  public static final String NAME_PREFIX = "synchronization.task.";
  // type of the synchronization task
  private String mTask;
  // selected partition step
  private String mPartitionStep;
  // selected preindex step
  private String mPreIndexStep;
  // selected content step
  private String mContentStep;
  // selected indexing option
  private String mIndexingOptionStep;
  // selected post index step
  private String mPostIndexStep;
  // selected deploy index step
  private String mDeploymentStep;
  // selected content sets (should be set in case mAllContentSets = "false")
  private String[] mContentSetsList;
  /**
   * Ids of individual content sources picked by the user; setContentSetSelection adds each one
   * only when its parent content set has not already been chosen whole.
   */
  private String[] mContentList;
  // list of selected environments
  private String[] mSearchEnvironmentsList;
  // list of selected customizations for post index steps
  private String[] mPostCustomizationsList;
  /**
   * Ids of environments the form shows as not selectable; initialize fills it with environments
   * lacking hosts, and handleTaskChange also adds, for deploy-only tasks, environments already
   * holding the project's current index.
   */
  private String[] mDisabledEnvironments;
  // all post customization items selected ("true") or not ("false")
  private String mAllPostCustomizationItems = ALL_CUSTOMIZATION_ITEMS_TRUE;
  // Is current record should be added immediately or be paused till additional actions
  // are completed
  private boolean mPauseIndexingProcess;
  /**
   * Maps a customization data type to its navigation node; the node id is the first part of every
   * composite id matched in setCustomizationSelection.
   */
  private CustomizationTypeComponent mCustomizationTypeComponent;
  // id of the project for which synhronization should be performed
  private String mProjectId;
  // all content sets selected ("true") or not ("false")
  private String mAllContentSets = ALL_CONTENT_SETS_TRUE;

  /**
   * One editor instance reused by getSyncStepOptionType; each use sets the text and then reads the
   * value back, so those two calls must stay paired.
   */
  private SyncStepOptionOptionTypeEditor mSyncStepOptionOptionTypeEditor =
    new SyncStepOptionOptionTypeEditor();  
  // id of the synchronization history
  private String mSyncHistoryId;
  // url for the step view
  private String mStepViewURL;
  // url to add automatic rule
  private String mAddRuleURL;
  /**
   * Page shown when the index loader will not run the task right away;
   * handlePerformSynchronization appends a reason parameter to it.
   */
  private String mQueueURL;

  /**
   * @return the projectId
   */
  public String getProjectId() {
    return mProjectId;
  }

  /** 
   * @param pProjectId the projectId to set
   */
  public void setProjectId(String pProjectId) {
    this.mProjectId = pProjectId;
  }

  /**
   * @return the partitionStep
   */
  public String getPartitionStep() {
    return mPartitionStep;
  }

  /**
   * @param pPartitionStep the partitionStep to set
   */
  public void setPartitionStep(String pPartitionStep) {
    this.mPartitionStep = pPartitionStep;
  }

  /**
   * @return the preIndexStep
   */
  public String getPreIndexStep() {
    return mPreIndexStep;
  }

  /**
   * @param pPreIndexStep the preIndexStep to set
   */
  public void setPreIndexStep(String pPreIndexStep) {
    this.mPreIndexStep = pPreIndexStep;
  }

  /**
   * @return the contentStep
   */
  public String getContentStep() {
    return mContentStep;
  }

  /**
   * @param pContentStep the contentStep to set
   */
  public void setContentStep(String pContentStep) {
    this.mContentStep = pContentStep;
  }

  /**
   * @return the postIndexStep
   */
  public String getPostIndexStep() {
    return mPostIndexStep;
  }

  /**
   * @param pPostIndexStep the postIndexStep to set
   */
  public void setPostIndexStep(String pPostIndexStep) {
    this.mPostIndexStep = pPostIndexStep;
  }

  /**
   * @return the deploymentStep
   */
  public String getDeploymentStep() {
    return mDeploymentStep;
  }

  /**
   * @param pDeploymentStep the deploymentStep to set
   */
  public void setDeploymentStep(String pDeploymentStep) {
    this.mDeploymentStep = pDeploymentStep;
  }

  /**
   * @return the indexingOptionStep
   */
  public String getIndexingOptionStep() {
    return mIndexingOptionStep;
  }

  /**
   * @param pIndexingOptionStep the indexingOptionStep to set
   */
  public void setIndexingOptionStep(String pIndexingOptionStep) {
    this.mIndexingOptionStep = pIndexingOptionStep;
  }

  /**
   * @return the allContentSets
   */
  public String getAllContentSets() {
    return mAllContentSets;
  }

  /**
   * @param pAllContentSets the allContentSets to set
   */
  public void setAllContentSets(String pAllContentSets) {
    this.mAllContentSets = pAllContentSets;
  }

  /**
   * @return the mSyncHistoryId
   */
  public String getSyncHistoryId() {
    return mSyncHistoryId;
  }

  /**
   * @param pSyncHistoryId the mSyncHistoryId to set
   */
  public void setSyncHistoryId(String pSyncHistoryId) {
    this.mSyncHistoryId = pSyncHistoryId;
  }  

  /**
   * @return the contentSetsList
   */
  public String[] getContentSetsList() {
    return mContentSetsList;
  }

  /**
   * @param pContentSetsList the contentSetsList to set
   */
  public void setContentSetsList(String[] pContentSetsList) {
    this.mContentSetsList = pContentSetsList;
  }

  /**
   * @return the mContentList
   */
  public String[] getContentList() {
    return mContentList;
  }

  /**
   * @param pContentList the mContentList to set
   */
  public void setContentList(String[] pContentList) {
    this.mContentList = pContentList;
  }

  /**
   * @return the mPauseIndexingProcess
   */
  public boolean isPauseIndexingProcess() {
    return mPauseIndexingProcess;
  }

  /**
   * @param pPauseIndexingProcess the mPauseIndexingProcess to set
   */
  public void setPauseIndexingProcess(boolean pPauseIndexingProcess) {
    this.mPauseIndexingProcess = pPauseIndexingProcess;
  }  

  /**
   * @return the searchEnvironmentsList
   */
  public String[] getSearchEnvironmentsList() {
    return mSearchEnvironmentsList;
  }

  /**
   * @param pSearchEnvironmentsList the searchEnvironmentsList to set
   */
  public void setSearchEnvironmentsList(String[] pSearchEnvironmentsList) {
    this.mSearchEnvironmentsList = pSearchEnvironmentsList;
  }

  /**
   * @return the postCustomizationsList
   */
  public String[] getPostCustomizationsList() {
    return mPostCustomizationsList;
  }

  /**
   * @param pPostCustomizationsList the postCustomizationsList to set
   */
  public void setPostCustomizationsList(String[] pPostCustomizationsList) {
    this.mPostCustomizationsList = pPostCustomizationsList;
  }  

  /**
   * @return the disabledEnvironments
   */
  public String[] getDisabledEnvironments() {
    return mDisabledEnvironments;
  }

  /**
   * @param pDisabledEnvironments the disabledEnvironments to set
   */
  public void setDisabledEnvironments(String[] pDisabledEnvironments) {
    this.mDisabledEnvironments = pDisabledEnvironments;
  }  

  /**
   * @return the allPostCustomizationItems
   */
  public String getAllPostCustomizationItems() {
    return mAllPostCustomizationItems;
  }

  /**
   * @param pAllPostCustomizationItems the allPostCustomizationItems to set
   */
  public void setAllPostCustomizationItems(String pAllPostCustomizationItems) {
    this.mAllPostCustomizationItems = pAllPostCustomizationItems;
  } 
  
  /**
   * @return localized task name
   */
  public static String getLocalizedTaskName(Messages pMessages, Locale pLocale, String pTask) {
    // Builds the bundle key from NAME_PREFIX plus the task string and resolves it for the given
    // locale with no format arguments; createBaseSyncTask uses the result as the task name.
    return pMessages.getMessageResources().getMessageFromBundle(pLocale, NAME_PREFIX
                                                                        + pTask, new Object[0]);
  }

  /**
   * @return the task
   */
  public String getTask() {
    return mTask;
  }

  /**
   * @param pTask the task to set
   */
  public void setTask(String pTask) {
    this.mTask = pTask;
  }

  /**
   * Logs all fields of this FormHandler
   */
  protected void logCreationProcess() {
    // Only the task and five of the step fields are logged; the indexing option, selections and
    // environments are left out.
    if (isLoggingDebug()) {
      logDebug("Task Type:" + getTask());
      logDebug("    Step2:" + getPartitionStep());
      logDebug("    Step3:" + getPreIndexStep());
      logDebug("    Step4:" + getContentStep());
      logDebug("    Step5:" + getPostIndexStep());
      logDebug("    Step6:" + getDeploymentStep());
    }
  }
  
  public int getSelectedContentAndContentSetsCount() {
    // Sum of the selected content-source ids and content-set ids, read straight from both arrays;
    // for example 2 content ids and 3 content-set ids give 5.
    return getContentList().length + getContentSetsList().length;
  }

  /**
   * (non-Javadoc)
   * 
   * @see atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler#initialize(javax.servlet.ServletRequest,
   *      java.util.Map)
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // The project id comes only from the parameters map; the task is fixed to complete and
    // deployment to deploy-index, and setSteps then fills the other steps for that task.
    setProjectId((String) pParams.get(PARAM_PROJECT_ID));
    setTask(SyncTaskTypeEnum.getComplete().toString());
    setDeploymentStep(SyncStepOptionOptionType.getDeploymentDeployIndex().toString());
    setSteps();
    
    // Every returned environment starts out selected; those whose host collection is null or empty
    // are also listed as disabled, so the form shows them but blocks them.
    Collection<SearchEnvironment> searchEnvironmentsCollection = ServiceFactory.getInstance().getSearchProjectService()
                                               .getProjectEnvironments(getProjectId(), true, false);
    // With no environments, neither array is touched, so the selected and disabled lists keep
    // whatever values they already held.
    if (searchEnvironmentsCollection.size() != 0) {
      List<String> searchEnvironmentIds = new ArrayList<String>();
      List<String> disabledEnvironments = new ArrayList<String>();

      for (SearchEnvironment env : searchEnvironmentsCollection) {
        searchEnvironmentIds.add(env.getId());
        if (env.getHosts() == null || env.getHosts().size() == 0) {
          disabledEnvironments.add(env.getId());
        }
      }
      setDisabledEnvironments(disabledEnvironments.toArray(new String[disabledEnvironments.size()]));
      setSearchEnvironmentsList(searchEnvironmentIds.toArray(new String[searchEnvironmentIds.size()]));
    }
  }

  /**
   * Validates input data and redirects to the add rule URL
   * 
   * @param pRequest
   * @param pResponse
   * @return false
   * @throws ServletException
   * @throws IOException
   */
  public boolean handleSaveAsAutoSyncRule(DynamoHttpServletRequest pRequest,
                                          DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {    
    // Check user inputs
    if (!validate(pRequest, pResponse)) {
      // On validation failure the user goes to the error URL and no rule data is prepared.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    // log necessary properties
    logCreationProcess();
    // The project id is added and the URL encoded only when an add-rule URL is configured; a null
    // URL is passed on unchanged to redirectOrForward.
    String successURL = getAddRuleURL();
    if (successURL != null) {
      pRequest.addQueryParameter(PARAM_PROJECT_ID, getProjectId());
      successURL = pRequest.encodeURL(successURL);
    }
    
    redirectOrForward(pRequest, pResponse, successURL);
    // Returns false on every path because the response has already been redirected or forwarded.
    return false;    
  }
  
  /**
   * @param pBaseSyncTask
   */
  protected void setSelections(BaseSyncTask pBaseSyncTask) {
    // Content scope: "true" includes every content source, "false" switches to the explicit
    // content-set and content lists, and any other value leaves includeAllContentSources unset
    // here.
    if (mAllContentSets.equals(ALL_CONTENT_SETS_TRUE)) {
      pBaseSyncTask.setIncludeAllContentSources(true);
      if (isLoggingDebug()) {
        logDebug("All index selected.");
      }
    } else if (mAllContentSets.equals(ALL_CONTENT_SETS_FALSE)) {
      pBaseSyncTask.setIncludeAllContentSources(false);
      setContentSetSelection(pBaseSyncTask);
    }

    // Environments are attached only when the deployment step is not the do-not-deploy option and
    // at least one environment id was posted; each id is resolved through the routing service.
    if (!getDeploymentStep().equals("Deployment_DoNotDeployIndex") 
    		&& getSearchEnvironmentsList() != null && getSearchEnvironmentsList().length != 0) {
      for (String aSearchEnvironmentsId : getSearchEnvironmentsList()) {
        try {
          SearchEnvironment searchEnvironment = getRoutingSystemService().getSearchEnvironment(aSearchEnvironmentsId);
          
          pBaseSyncTask.getSearchEnvironmentSelections().add(searchEnvironment);
        } catch (RoutingRepositoryException fe) {
          // An environment id that cannot be resolved is logged and skipped, so the task still
          // receives the remaining environments.
          if (isLoggingError()) {
            logError(fe);
          }
        }
      }
    }
    // add project customizations
    if (mAllPostCustomizationItems.equals(ALL_CUSTOMIZATION_ITEMS_TRUE)) {
      // Customization scope follows the same scheme: "true" includes all custom data, "false"
      // builds the explicit list, any other value sets neither.
      pBaseSyncTask.setIncludeAllCustomData(true);
      if (isLoggingDebug()) {
        logDebug("All customization items selected.");
      }
    } else if (mAllPostCustomizationItems.equals(ALL_CUSTOMIZATION_ITEMS_FALSE)) {          
      pBaseSyncTask.setIncludeAllCustomData(false);
      setCustomizationSelection(pBaseSyncTask);
    }
  }
  
  /**
   * @param pBaseSyncTask
   */
  private void setContentSetSelection(BaseSyncTask pBaseSyncTask) {
    SearchProjectService spService = getSearchProjectService();
    try {
      // Sets the flag again so this method gives a consistent task even when called on its own.
      pBaseSyncTask.setIncludeAllContentSources(false);
      if (getContentSetsList() != null && getContentSetsList().length != 0) {
        for (String contentSetId : getContentSetsList()) {
          // Each selected content-set id is resolved to a logical partition and added whole to the
          // task.
          LogicalPartition logPart = getRoutingSystemService().getLogicalPartition(contentSetId);
          pBaseSyncTask.getLogicalPartitions().add(logPart);
        }
      }
      if (getContentList() != null && getContentList().length != 0) {
        for (String contentId : getContentList()) {
          ContentSource css = getContentService().getContent(contentId);
          // A single source is added only when its parent partition was not already added whole
          // and the project service still lists it under that partition; for example choosing set
          // A plus source a1 inside A adds only A.
          if (!pBaseSyncTask.getLogicalPartitions().contains(css.getParentLogicalPartition()) && 
              spService.getContentSourcesByPartition(css.getParentLogicalPartition()).contains(css)) {
            pBaseSyncTask.getContentSourceSetSelections().add(css);
          }
        }
        if (isLoggingDebug()) {
          logDebug("Task type:"+ pBaseSyncTask.getTaskType().getEnum() 
               + "; content source sets selected.");
        }
      }
    } catch (FinderException fe) {
      // A failed lookup aborts the remaining loop work, including the content list when it happens
      // among the sets, but keeps whatever was already added; the error is only logged.
      if (isLoggingError()) {
        logError(fe);
      }
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }
  
  /**
   * @param pBaseSyncTask
   */
  private void setCustomizationSelection(BaseSyncTask pBaseSyncTask) {
    // Walks the project's customization data selections and turns those whose composite ids were
    // posted into task customization selections.
    SearchProject project = pBaseSyncTask.getSearchProject();
    Collection<ProjectCustomizationDataSelection> customizations = project.getCustomizationDataSelections();
    // With no posted ids nothing is added, even though include-all was already set to false.
    if (getPostCustomizationsList() != null && getPostCustomizationsList().length != 0) {
      List<String> customizationSelected = Arrays.asList((String[])getPostCustomizationsList());
      for (ProjectCustomizationDataSelection currentCustomization : customizations) {
        SyncTaskCustomizationDataSelection syncTaskCustDS = null;
        String sourceId = currentCustomization.getContentSourceAdapter().getId();
        CustomizationType custDataType = 
          CustomizationType.getEnumFromString(currentCustomization.getCustomizationDataType());
        CustomizationTypeNode custTypeNode = 
          getCustomizationTypeComponent().getNodeByType(custDataType.toString());
        try {
          if (currentCustomization.getMembers() != null && !currentCustomization.getMembers().isEmpty()) {
            for (String memberId : currentCustomization.getMembers()) {
              // Member-level ids join node id, source id and member id with underscores, so node
              // "n", source "s" and member "m" must be posted as "n_s_m".
              String complexId = custTypeNode.getId() + '_' + sourceId + '_' + memberId;
              if (customizationSelected.contains(complexId)) {
                // The task selection is created on the first matching member and reused for later
                // ones, so each project customization yields at most one selection holding all its
                // chosen members; none is created if no member matches.
                if (syncTaskCustDS == null) {                 
                  syncTaskCustDS = getSyncService().getContentService().createSyncTaskCustomizationDataSelection(
                                                                          sourceId, 
                                                                          pBaseSyncTask, 
                                                                          custDataType,
                                                                          new ArrayList<String>());
                }
                syncTaskCustDS.getMembers().add(memberId);
              }
            }
          } else {
            // Without members the whole customization is chosen by the two-part id
            // nodeId_sourceId, and the selection is created with null members.
            if (customizationSelected.contains(custTypeNode.getId() + '_' + sourceId)) { 
              syncTaskCustDS = getSyncService().getContentService().createSyncTaskCustomizationDataSelection(
                                                                     sourceId, pBaseSyncTask, 
                                                                     custDataType, null);
            }
          }
        } catch (CreateException ce) {
          // A creation or lookup failure is logged and only this customization is skipped; the
          // loop continues with the next one.
          if (isLoggingError()) {
            logError(ce);
          }
        } catch (FinderException fe) {
          if (isLoggingError()) {
            logError(fe);
          }
        }
        if (syncTaskCustDS != null) {
          // Added to the task once, after all its matching members have been gathered.
          pBaseSyncTask.getCustomDataSelections().add(syncTaskCustDS);
        }
      }
    }
    if (isLoggingDebug()) {
      logDebug("Task type:"+ pBaseSyncTask.getTaskType().getEnum()
               + "; post-index customizations selected.");
    }
  }  

  /**
   * Sets the five step fields to the defaults for the current task type; an unrecognised task
   * leaves every step unchanged, and only deploy-only touches the deployment step.
   */
  private void setSteps() {
    if (SyncTaskTypeEnum.getComplete().toString().equals(getTask())) {
      // Complete: clean partition, latest pre- and post-index customizations, full index build.
      setPartitionStep(SyncStepOptionOptionType.getPartitionUseCleanPartition().toString());
      setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest().toString());
      setContentStep(SyncStepOptionOptionType.getContentBuildIndex().toString());
      setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().toString());
      setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
    } else if (SyncTaskTypeEnum.getFullSelectedContent().toString().equals(getTask())) {
      // Full selected content: clean partition and full build, but existing customizations are
      // kept.
      setPartitionStep(SyncStepOptionOptionType.getPartitionUseCleanPartition().toString());
      setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
      setContentStep(SyncStepOptionOptionType.getContentBuildIndex().toString());
      setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().toString());
      setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
    } else if (SyncTaskTypeEnum.getIncremental().toString().equals(getTask())) {
      // Incremental: existing partition and existing customizations, with the index updated
      // instead of rebuilt.
      setPartitionStep(SyncStepOptionOptionType.getPartitionUseExistingPartition().toString());
      setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
      setContentStep(SyncStepOptionOptionType.getContentUpdateIndex().toString());
      setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().toString());
      setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
    } else if (SyncTaskTypeEnum.getApplyPostIndexCustomizationOnly().toString().equals(getTask())) {
      // Post-index customization only: nothing is indexed, only the latest post-index
      // customizations are loaded.
      setPartitionStep(SyncStepOptionOptionType.getPartitionUseExistingPartition().toString());
      setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
      setContentStep(SyncStepOptionOptionType.getContentDoNotIndex().toString());
      setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().toString());
      setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
    } else if (SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask())) {  
      // Deploy-only clears all indexing steps, so getSyncStepOptionType passes null for each of
      // them to createBaseSyncTask.
      setPartitionStep(null);
      setPreIndexStep(null);
      setContentStep(null);
      setPostIndexStep(null);
      setIndexingOptionStep(null);
      // set deploy to deploy index
      setDeploymentStep(SyncStepOptionOptionType.getDeploymentDeployIndex().toString());
    }
  }
  
  /**
   * Resets the all-selected flags for a new task type: complete selects all content and all
   * customization items, full-selected-content demands an explicit content list, post-index-only
   * and deploy-only select all content, and incremental or unknown types keep the current values.
   */
  private void setAllSelected() {
    if (SyncTaskTypeEnum.getComplete().toString().equals(getTask())) {
      setAllContentSets(ALL_CONTENT_SETS_TRUE);
      setAllPostCustomizationItems(ALL_CUSTOMIZATION_ITEMS_TRUE);
    } else if (SyncTaskTypeEnum.getFullSelectedContent().toString().equals(getTask())) {
      setAllContentSets(ALL_CONTENT_SETS_FALSE);
    } else if (SyncTaskTypeEnum.getApplyPostIndexCustomizationOnly().toString().equals(getTask())) {
      setAllContentSets(ALL_CONTENT_SETS_TRUE);
    } else if (SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask())) {
      setAllContentSets(ALL_CONTENT_SETS_TRUE);
    }
  }
  
  /**
   * Turns a posted step string into its option type through the shared editor; a null step yields
   * null, which is what steps unused by a task pass on.
   */
  private SyncStepOptionOptionType getSyncStepOptionType(String pStep) {
    SyncStepOptionOptionType optionType = null;
    if (pStep != null) {
      mSyncStepOptionOptionTypeEditor.setAsText(pStep);
      optionType = (SyncStepOptionOptionType) mSyncStepOptionOptionTypeEditor.getValue();
    }
    return optionType;
  }

  /**
   * Creates a synchronization task definition for the given project from the selected steps.
   * 
   * @param pProject
   *          the search project.
   * @param pSubName
   *          the task name.
   * @return the created task definition.
   */
  protected SyncTaskDefinition createAutomaticRule(SearchProject pProject, String pSubName) 
                                                                             throws CreateException {
    SyncService syncService = getSyncService();
    SyncTaskTypeEnumEditor sttee = new SyncTaskTypeEnumEditor();
    // The task string is resolved to its enum by the editor and then to the stored task type used
    // for creation.
    sttee.setAsText(getTask());

    SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) sttee.getValue();
    SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);

    // Same arguments as the manual path, except that the task name is the caller's sub-name rather
    // than the localized task name.
    BaseSyncTask baseSyncTask = syncService.createBaseSyncTask(taskType, pProject, 
        getSyncStepOptionType(getPartitionStep()),
        getSyncStepOptionType(getPreIndexStep()),
        getSyncStepOptionType(getContentStep()),
        getSyncStepOptionType(getPostIndexStep()), 
        getSyncStepOptionType(getIndexingOptionStep()), 
        getSyncStepOptionType(getDeploymentStep()),
        pSubName,
        true,
        isPauseIndexingProcess());
    
    SyncTaskDefinition synchronizationTaskDef = syncService.createSyncTaskDefinition(baseSyncTask);

    // Selections are applied to the base task returned by the new definition, after the definition
    // exists.
    setSelections(synchronizationTaskDef.getBaseSyncTask());
    return synchronizationTaskDef;
  }
  
  /**
   * Creates a base synchronization task for the current project from the selected steps.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest object.
   * @return the created task, or null if it could not be created.
   */
  private BaseSyncTask createBaseSyncTask(DynamoHttpServletRequest pRequest) {
    try {
      SyncService syncService = getSyncService();
      SearchProjectService spService = getSearchProjectService();
      // A missing project raises ObjectNotFoundException, which ends in the first catch below.
      SearchProject project = spService.getSearchProjectById(getProjectId());    
      SyncTaskTypeEnumEditor sttee = new SyncTaskTypeEnumEditor();
      sttee.setAsText(getTask());
      
      SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) sttee.getValue();
      SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);  

      BaseSyncTask baseSyncTask = syncService.createBaseSyncTask(taskType, project, 
          getSyncStepOptionType(getPartitionStep()),
          getSyncStepOptionType(getPreIndexStep()),
          getSyncStepOptionType(getContentStep()),
          getSyncStepOptionType(getPostIndexStep()), 
          getSyncStepOptionType(getIndexingOptionStep()), 
          getSyncStepOptionType(getDeploymentStep()),
          getLocalizedTaskName(getMessages(pRequest), getUserLocale(), getTask()),
          true,
          isPauseIndexingProcess());
      
      // Content, environment and customization selections are attached before the advanced setting
      // is recorded and the task is filled from the project and the sync history id.
      setSelections(baseSyncTask);
      
      // Stores the resolved task type string on the task under the key original_sync_task_type.
      ServiceFactory.getInstance().getAdvancedSettingService().updateAdvancedSetting(baseSyncTask, 
                              "original_sync_task_type", 
                              sttEnum.toString());
      syncService.fillBaseSyncTask(baseSyncTask, project, getSyncHistoryId(), true);
      return baseSyncTask;
    } catch (ObjectNotFoundException onfe) {
      // Only a missing object produces a user-visible message; creation and routing failures are
      // just logged. Every failure returns null, which the caller turns into an error redirect.
      getMessages(pRequest).addErrorMessage("error_title.cant.create.sync_rule", mTask);
      if (isLoggingDebug()) {
        logDebug(onfe);
      }
      return null;
    } catch (CreateException ce) {
      if (isLoggingError()) {
        logError(ce);
      }
      return null;
    } catch (RoutingRepositoryException re) {
      if (isLoggingError()) {
        logError(re);
      }
      return null;
    }
  }

  /**
   * This method performs a synchronization.
   */
  public boolean handlePerformSynchronization(DynamoHttpServletRequest pRequest,
                                              DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, TransactionDemarcationException, 
                     SearchAdminException {
    // Check user inputs
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    SyncTaskTypeEnumEditor sttee = new SyncTaskTypeEnumEditor();
    // The posted task string is resolved to a stored task type so its enum can be checked for
    // deploy-only.
    sttee.setAsText(getTask());

    SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) sttee.getValue();
    SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);

    // A deploy-only task needs an existing project with a current index whose partitions can be
    // read; a missing project, a null current index surfacing as the caught NullPointerException,
    // or a removed item redirects to the error URL and no task is created.
    if (taskType.getEnum().toString().equals(TASK_TYPE_DEPLOY_ONLY)) {
      SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
      SearchProject searchProject = null;
      try {
        searchProject = searchProjectService.getSearchProjectById(mProjectId);
        searchProject.getCurrentIndex().getLogicalPartitions();
      } catch (ObjectNotFoundException e) {
        if (isLoggingError()) {
          logError(e);
        }
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      } catch (NullPointerException e) {
        if (isLoggingDebug()) {
          logDebug(e);
        }
        getMessages(pRequest).addErrorMessage("error_message.sync.current.insex.not.found", mTask);
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      } catch (RemovedItemException e) {
        if (isLoggingDebug()) {
          logDebug(e);
        }
        getMessages(pRequest).addErrorMessage("error_message.sync.current.insex.not.found", mTask);
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;        
      }

    }
    // log necessary properties
    logCreationProcess();
    // Task creation and success-URL building share one transaction on the index loader's
    // transaction manager; td.end in the finally block closes it whether or not creation
    // succeeded.
    TransactionDemarcation td = new TransactionDemarcation();
    BaseSyncTask createdBaseSyncTask = null;
    String successURL = null;
    try {
      // transaction demarcation mode 4
      td.begin(getSyncService().getIndexLoader().getTransactionManager(), 4);
    } catch (TransactionDemarcationException e) {
      if (isLoggingError()) {
        logError(e);
      }
      // If the transaction cannot begin, the failure is rethrown wrapped and nothing is created.
      throw new ServletException(e);
    }
    try {
      createdBaseSyncTask = createBaseSyncTask(pRequest);     
  
      successURL = getSuccessURL();
      if (successURL != null) {
        pRequest.addQueryParameter(PARAM_PROJECT_ID, getProjectId());
        successURL = pRequest.encodeURL(successURL);
      }
    } finally {
      td.end();
    }  
    // Checked after the transaction ends; a null task means createBaseSyncTask already logged the
    // cause or added a message.
    if (createdBaseSyncTask == null) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try { 
      // Execution runs outside the transaction, with options built from the created task.
      SynchronizationOptions options = 
            getSyncService().createSynchronizationOptions(createdBaseSyncTask, false);
      getSyncService().getIndexLoader().executeSyncTask(createdBaseSyncTask, options);
    } catch (ProjectBusyException ex) {
      if (isLoggingDebug()) {
        logDebug(ex);
      }
      // Each refusal redirects to the queue URL with a reason of queued, maxThreads or deferred,
      // so the queue page can say why the task did not start.
      redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "queued"));
      return false;
    } catch (MaxIndexingThreadsExceededException ex) {
      if (isLoggingDebug()) {
        logDebug(ex);
      }
      redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "maxThreads"));
      return false;
    } catch (DeferredTaskException ex) {
      if (isLoggingDebug()) {
        logDebug(ex);
      }
      redirectOrForward(pRequest, pResponse, addParamToURL(getQueueURL(), "reason", "deferred"));
      return false;
    }
   
    // Picks the success or error page; the success URL already carries the project id.
    checkFormRedirect(successURL, getErrorURL(), pRequest, pResponse);
    return false;
  }
  
  public boolean handleTaskChange(DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
                                      throws ServletException, IOException {
    // Steps and all-selected flags are recomputed for the newly chosen task before the
    // environments are checked.
    setSteps();
    setAllSelected();
    boolean deployOnly = SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask());    
    List<String> disabledEnvironments = new ArrayList<String>();    
    SearchProject project;
    try {
      // Unlike initialize, the selected environment list is not rebuilt here; only the disabled
      // list is recomputed.
      project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(mProjectId);
      
      Collection<SearchEnvironment> searchEnvironmentsCollection = ServiceFactory.getInstance().getSearchProjectService()
                                                                     .getProjectEnvironments(project, true, false);

      // disable environments without hosts and, for deploy only, those already holding the current index
      for (SearchEnvironment searchEnvironment : searchEnvironmentsCollection) {
        // For example, under deploy-only an environment whose current index equals the project's
        // is disabled even when it has hosts.
        if (searchEnvironment.getHosts() == null || searchEnvironment.getHosts().size() == 0 ||
            (deployOnly && project.getCurrentIndex() != null && 
             project.getCurrentIndex().equals(searchEnvironment.getCurrentIndex()))) {
          disabledEnvironments.add(searchEnvironment.getId());
        }
      }
    } catch (ObjectNotFoundException onfe) {
      // A missing project is only debug-logged, leaving the disabled list empty so every
      // environment becomes selectable.
      vlogDebug(onfe, "There is no project with id: {0}", mProjectId);
    }

    setDisabledEnvironments(disabledEnvironments.toArray(new String[disabledEnvironments.size()]));

    // Returns to the step view so the form redraws with the new defaults.
    redirectOrForward(pRequest, pResponse, getStepViewURL(), false);
    return false;
  }  
  
  /**
   * @return the stepViewURL
   */
  public String getStepViewURL() {
    return mStepViewURL;
  }

  /**
   * @param pStepViewURL the address of  URL to set
   */
  public void setStepViewURL(String pStepViewURL) {
    this.mStepViewURL = pStepViewURL;
  }

  /**
   * @return the customizationTypeComponent
   */
  public CustomizationTypeComponent getCustomizationTypeComponent() {
    return mCustomizationTypeComponent;
  }

  /**
   * @param pCustomizationTypeComponent
   *          the customizationTypeComponent to set
   */
  public void setCustomizationTypeComponent(CustomizationTypeComponent pCustomizationTypeComponent) {
    this.mCustomizationTypeComponent = pCustomizationTypeComponent;
  }

  /**
   * @return the address of URL
   */
  public String getAddRuleURL() {
    return mAddRuleURL;
  }

  /**
   * @param pAddRuleURL the address of URL to set
   */
  public void setAddRuleURL(String pAddRuleURL) {
    this.mAddRuleURL = pAddRuleURL;
  }

  /**
   * @return the queueURL
   */
  public String getQueueURL() {
    return mQueueURL;
  }

  /**
   * @param pQueueURL the queueURL to set
   */
  public void setQueueURL(String pQueueURL) {
    this.mQueueURL = pQueueURL;
  }
}
