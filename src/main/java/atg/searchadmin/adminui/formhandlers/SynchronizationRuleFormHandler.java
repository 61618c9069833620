package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.beans.SynchronizationTaskScheduleBean;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * FormHandler for all scheduler related actions.
 * Creates sync rules and updates Sync Task Definition information.
 *
 * @version $Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationRuleFormHandler.java#2 $$Change: 768601 $
 */
public class SynchronizationRuleFormHandler extends SearchAdminFormHandler {
  //-------------------------------------
  // constants
  //-------------------------------------

  /**
   *
   * Class version string
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationRuleFormHandler.java#2 $$Change: 768601 $";

  /**
   * The name of parameter for retrieving SyncTaskDefinition editing.
   *
   */
  private static final String SYNC_TASK_DEF_ID_PARAMETER_NAME = "syncTaskDefinitionId";

  //--------------------------------------------------------------------------------------
  // properties

  /**
   * The name of parameter for retrieving project id.
   */
  private static final String PROJECT_ID_PARAMETER_NAME = "projectId";

  /**
   * Project ID.
   */
  private String mProjectId;

  //--------------properties-----------------

  /**
   * Get the saved mProjectId value.
   *
   * @return String the value of the property
   */
  public String getProjectId() {
    return this.mProjectId;
  }

  /**
   * Set the mProjectId attribute value.
   *
   * @param pProjectId mProjectId parameter
   */
  public void setProjectId(String pProjectId) {
    this.mProjectId = pProjectId;
  }


  //________________________________________________________________________________________
  // mSyncTaskDefinitionId property

  /**
   * ID of the edited SyncTaskDefinition.
   */
  private String mSyncTaskDefinitionId;

  /**
   * Getter method.
   * @return mSyncTaskDefinitionId
   */
  public String getSyncTaskDefinitionId() {
    return this.mSyncTaskDefinitionId;
  }

  /**
   * Setter method.
   * @param pSyncTaskDefinitionId mSyncTaskDefinitionId parameter
   */
  public void setSyncTaskDefinitionId(String pSyncTaskDefinitionId) {
    this.mSyncTaskDefinitionId = pSyncTaskDefinitionId;
  }

    /**
   * Name of sync rule.
   */
    private String mSubName;

    /**
     * get Name of sync rule.
     *
     * @return String the value of property
     */
    public String getSubName() {
        return this.mSubName;
    }

    /**
     * set Name of sync rule.
     *
     * @param pSubName
     *          mSubName value.
     */
    public void setSubName(String pSubName) {
        this.mSubName = pSubName;
    }


  //________________________________________________________________________________________
  // mStatus property

  /**
   * Status of sync rule (enabled/disabled).
   * Possible values : true/false
   *
   * mStatus parameter
   */
  private boolean mStatus = true;

  /**
   * get Status of sync rule (enabled/disabled).
   *
   * @return boolean value of property
   */
  public boolean isStatus() {
    return this.mStatus;
  }

  /**
   * Status of sync rule (enabled/disabled).
   * Possible values : true/false
   *
   * @param pStatus
   *     mStatus value.
   */
  public void setStatus(boolean pStatus) {
    this.mStatus = pStatus;
  }

  //________________________________________________________________________________________
  // mDescription property

  /**
   * description of rule.
   */
  private String mDescription;

  /**
   * get description of rule.
   *
   * @return String the value of property
   */
  public String getDescription() {
    return this.mDescription;
  }

  /**
   * Setter method.
   * @param pDescription mDescription parameter
   */
  public void setDescription(String pDescription) {
    this.mDescription = pDescription;
  }

  //________________________________________________________________________________________
  // mSyncBy property

  /**
   * Synchronize by CA or Schedule props.
   * Possible values : int
   */
  private int mSyncBy = 0;

  /**
   * get synchronize by CA or schedule.
   *
   * @return int value of property
   */
  public int getSyncBy() {
    return this.mSyncBy;
  }

  /**
   * set Synchronize by CA or Schedule props.
   * Possible values : int
   *
   * @param pSyncBy value
   */
  public void setSyncBy(int pSyncBy) {
    this.mSyncBy = pSyncBy;
  }

  //________________________________________________________________________________________
  // mSynchronizationManualFormHandler property

  /**
   * Synchronization manual form handler.
   * Need for getting task's parameters to fill create rule dialog.
   */
  private SynchronizationManualFormHandler mSynchronizationManualFormHandler;

  /**
   * Getter for property SynchronizationManualFormHandler objects.
   *
   * @return SynchronizationManualFormHandler object
   */
  public SynchronizationManualFormHandler getSynchronizationManualFormHandler() {
    return this.mSynchronizationManualFormHandler;
  }

  /**
   * Setter method.
   * @param pSynchronizationManualFormHandler mSynchronizationManualFormHandler parameter
   */
  public void setSynchronizationManualFormHandler(SynchronizationManualFormHandler pSynchronizationManualFormHandler) {
    this.mSynchronizationManualFormHandler = pSynchronizationManualFormHandler;
  }

  //________________________________________________________________________________________
  // mDeploymentType property

  /**
   * mDeploymentType property.
   */
  private String mDeploymentType;

  /**
   * Getter method.
   * @return mDeploymentType
   */
  public String getDeploymentType() {
    return this.mDeploymentType;
  }

  /**
   * Setter method.
   * @param pDeploymentType mDeploymentType parameter
   */
  public void setDeploymentType(String pDeploymentType) {
    this.mDeploymentType = pDeploymentType;
  }

  //________________________________________________________________________________________
  // mDeploymentTarget property

  /**
   * mDeploymentTarget property.
   */
  private String mDeploymentTarget;

  /**
   * Getter method.
   * @return mDeploymentTarget
   */
  public String getDeploymentTarget() {
    return this.mDeploymentTarget;
  }

  /**
   * Setter method.
   * @param pDeploymentTarget mDeploymentTarget parameter
   */
  public void setDeploymentTarget(String pDeploymentTarget) {
    this.mDeploymentTarget = pDeploymentTarget;
  }

  //________________________________________________________________________________________
  // mSyncTaskScheduleBean property

  /**
   * mSyncTaskScheduleBean property.
   */
  private SynchronizationTaskScheduleBean mSyncTaskScheduleBean = new SynchronizationTaskScheduleBean();

  /**
   * Getter method.
   * @return mSyncTaskScheduleBean
   */
  public SynchronizationTaskScheduleBean getSyncTaskScheduleBean() {
    return this.mSyncTaskScheduleBean;
  }

  // -------------------------------------
  // Overriden methods
  // -------------------------------------

  /**
   * Initialize of the form handler.
   * Prefills the rule properties for a new rule or from the edited sync task definition.
   *
   * @param pRequest  servlet request
   * @param pParams   map w/0 service's parameters
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // The Dynamo request is needed to look up the localized messages for the task name.
    DynamoHttpServletRequest req =  ServletUtil.getDynamoRequest(pRequest);

    ServiceFactory sysServiceFactory = ServiceFactory.getInstance();
    // A fresh default schedule is built on every initialize. New rules start from it, and edited
    // rules overwrite it by parsing their stored schedule.
    SynchronizationTaskSchedule schedule = sysServiceFactory.getSyncTaskScheduleService().createSchedule();
    SynchronizationTaskScheduleBean syncBean = this.getSyncTaskScheduleBean();

    Date now = new Date();

    // A null parameter map is treated like a missing id and leads to a new rule.
    String syncTaskDefId = pParams == null ? null : (String) pParams.get(SYNC_TASK_DEF_ID_PARAMETER_NAME);
    // An empty or missing definition id means a new rule is being created. Any other value means
    // an existing definition is being edited.
    if (StringUtils.isEmpty(syncTaskDefId)) {
      // Create schedule.
      // Get sub name from mSynchronizationManualFormHandler bean's task object
      mSubName = SynchronizationManualFormHandler.getLocalizedTaskName(
              this.getMessages(req), getUserLocale(), getSynchronizationManualFormHandler().getTask());

      syncBean.loadFrom(schedule);
      syncBean.setStartDateTimeAsDate(now);
    } else {
      try {
        // Update schedule.
        SyncTaskDefinition syncTaskDef = getSyncService().getSyncTaskDefinitionById(syncTaskDefId);
        // On edit, the name comes from the base sync task's subname rather than from the
        // definition itself.
        mSubName = syncTaskDef.getBaseSyncTask().getSubname();
        mDescription = syncTaskDef.getDescription();
        mStatus = syncTaskDef.isEnabled();

        schedule.parse(syncTaskDef.getSchedule());
        // loadFrom reports whether the stored schedule is an actual timed schedule. When it is,
        // syncBy keeps its default of 0, and the handlers then build a schedule string only for
        // that value.
        boolean scheduled = syncBean.loadFrom(schedule);
        if (!scheduled) {
          // prefill start time with current date/time:
          syncBean.setStartDateTimeAsDate(now);

          // prefill deployment:
          if (syncTaskDef.getCaDeploymentType() != null) {
            // The deployment target is copied only together with a non-null deployment type, so a
            // target is never shown without its type.
            mDeploymentType = syncTaskDef.getCaDeploymentType();
            mDeploymentTarget = syncTaskDef.getCaDeploymentTarget();
          }

          // A definition without a timed schedule maps to 2 when it has a deployment type and to 1
          // otherwise, never to 0.
          mSyncBy = (mDeploymentType == null)? 1 : 2;
        }

        // The id is stored only after the definition loads. If the load fails, the property keeps
        // whatever value it had before.
        setSyncTaskDefinitionId(syncTaskDefId);
      } catch (ObjectNotFoundException onfe) {
        // Unlike the history form, a missing definition is only logged. The form still renders
        // with whatever defaults the fields already hold.
        if (isLoggingError()) {
          logError(onfe);
        }
      }
    }

    // The project of the rule, for a new rule as for an edited one.
    String projectId = pParams == null ? null : (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
    if (!StringUtils.isEmpty(projectId)) {
      setProjectId(projectId);
    }

    // Date(0L) is the epoch instant, midnight UTC. Start and end are set equal, so the default
    // between-range is empty.
    if (StringUtils.isEmpty(syncBean.getBetweenStart())) {
      Date midnightDate = new Date(0L);
      syncBean.setBetweenStartAsDate(midnightDate);
      syncBean.setBetweenEndAsDate(midnightDate);
    }
  }

  // -------------------------------------
  // handlers
  // -------------------------------------
  /**
   * Add a new sync rule.
   *
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return Boolean value whether request handling should continue
   * @exception IOException Local Definition
   * @exception ServletException Local Definition
   */
  public boolean handleCreateRule(DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
          throws ServletException, IOException {

    // Validation runs before anything is built, so invalid input never reaches the schedule
    // parsing or the repository.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    String scheduleString = null;
    // A schedule string is built only when syncBy is 0. The other modes pass null to
    // fillSaveTaskDefRule.
    if (getSyncBy() == 0) {
        try {
            ServiceFactory sysServiceFactory = ServiceFactory.getInstance();
            SynchronizationTaskSchedule schedule =
                sysServiceFactory.getSyncTaskScheduleService().createSchedule();
            // saveTo throws ParseException when the bean's date text cannot be parsed. That error
            // is treated as critical instead of being sent to the error URL.
            getSyncTaskScheduleBean().saveTo(schedule);
            scheduleString = schedule.scheduleString();
        } catch (ParseException e) {
            if (isLoggingError()) {
                logError(e);
            }
          throw new CriticalUIException(e);
        }
    }

    try {
      SearchProjectService spService = getSearchProjectService();
      SearchProject project = spService.getSearchProjectById(getProjectId());

      // A new definition is created from the project and the rule name first. It is then filled
      // and saved, with true as the last argument here and false in handleSaveRule.
      SyncTaskDefinition syncTaskDef = getSynchronizationManualFormHandler()
        .createAutomaticRule(project, getSubName());

      getSyncService().fillSaveTaskDefRule(syncTaskDef, getSubName(), null, getSyncBy(),
                                           getDescription(), isStatus(), getDeploymentType(), getDeploymentTarget(), scheduleString, true);

      // The confirmation message is queued before the redirect so that the success page can show
      // it.
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.sync_rule",
                                                     getSubName());

      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (ObjectNotFoundException onfe) {
      // The error message names the rule rather than the project, although the lookup that failed
      // was for the project.
      getMessages(pRequest).
              addErrorMessage("error_title.cant.create.sync_rule",
                              mSubName);
      if (isLoggingDebug()) {
          logDebug("Project with id=" + getProjectId() + "was not found.", onfe);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (CreateException ce) {
      if (isLoggingError()) {
          logError(ce);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RoutingRepositoryException ex) {
      if (isLoggingError()) {
          logError(ex);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    // Every path has already redirected or forwarded, so processing always stops here.
    return false;
  }

  /**
   * Save changes of the some properties of the sync rule.
   *
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return Boolean value whether request handling should continue
   * @exception IOException Local Definition
   * @exception ServletException Local Definition
   */
  public boolean handleSaveRule(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
          throws ServletException, IOException {

    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    String scheduleString = null;
    if (getSyncBy() == 0) {
        try {
            ServiceFactory sysServiceFactory = ServiceFactory.getInstance();
            SynchronizationTaskSchedule schedule =
                sysServiceFactory.getSyncTaskScheduleService().createSchedule();
            getSyncTaskScheduleBean().saveTo(schedule);
            scheduleString = schedule.scheduleString();
        } catch (ParseException e) {
            if (isLoggingError()) {
                logError(e);
            }
          throw new CriticalUIException(e);
        }
    }

    try {
      // The definition id comes from initialize or from the submitted form. Without it, the lookup
      // ends in the not-found branch.
      SyncTaskDefinition syncTaskDef = getSyncService().getSyncTaskDefinitionById(getSyncTaskDefinitionId());

      getSyncService().fillSaveTaskDefRule(syncTaskDef, getSubName(), null, getSyncBy(),
                                           getDescription(), isStatus(), getDeploymentType(), getDeploymentTarget(), scheduleString, false);

      // The confirmation shows the subname as it is stored on the definition after saving, not the
      // raw form value.
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.sync_rule", syncTaskDef.getBaseSyncTask().getSubname());
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (RoutingRepositoryException ex) {
      if (isLoggingError()) {
          logError(ex);
      }

      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ObjectNotFoundException onfe) {
      // The error message shows the definition id, because the definition could not be loaded to
      // get its name.
      getMessages(pRequest).addErrorMessage("error_title.cant.update.sync_rule",
                                            getSyncTaskDefinitionId());
      if (isLoggingDebug()) {
          logDebug(onfe);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }
}
