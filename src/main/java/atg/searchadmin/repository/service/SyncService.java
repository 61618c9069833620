package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.PropertyValueParseException;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.core.Indexer;
import atg.searchadmin.core.SyncTaskJob;
import atg.searchadmin.core.SynchronizationOptions;
import atg.searchadmin.core.UserInputCallbackImpl;
import atg.searchadmin.repository.beans.BaseCustomizationDataSelection;
import atg.searchadmin.repository.beans.BaseSyncStep;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.BaseSyncTaskBaseType;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepDefinition;
import atg.searchadmin.repository.beans.SyncStepDefinitionHome;
import atg.searchadmin.repository.beans.SyncStepOption;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepType;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.lockmanager.TimeExceededException;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.SchedulePropertyValueParser;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * Manages sync task templates, definitions and runs, and schedules definitions as jobs. Only the
 * instance holding the shared scheduling lock schedules jobs.
 */
public class SyncService extends SearchAdminSchedulableService {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SyncService.java#2 $$Change: 768601 $";

    /**
     * Every service using the same lock manager competes for this one write lock, and only its
     * holder schedules sync tasks.
     */
    static final String SCHEDULING_LOCK_NAME = "atg.searchadmin.repository.service.SyncService.schedulingLock";

    private Scheduler mScheduler;
    public Scheduler getScheduler() {
        return mScheduler;
    }
    public void setScheduler(Scheduler pScheduler) {
        mScheduler = pScheduler;
    }
    
    private RoutingSystemService mRoutingSystemService;
	public void setRoutingSystemService(
			RoutingSystemService pRoutingSystemService) {
		mRoutingSystemService = pRoutingSystemService;
	}
	public RoutingSystemService getRoutingSystemService() {
		return mRoutingSystemService;
	}
	
    SearchProjectService mSearchProjectService;

    public void setSearchProjectService(SearchProjectService pSearchProjectService) {
        mSearchProjectService = pSearchProjectService;
    }
    public SearchProjectService getSearchProjectService() {
        return mSearchProjectService;
    }
    
    Indexer mIndexLoader;
    
    public void setIndexLoader(Indexer pIndexLoader) {
        mIndexLoader = pIndexLoader;
    }
    public Indexer getIndexLoader() {
		return mIndexLoader;
	}
    
    ContentService mContentService;
    public void setContentService(ContentService pContentService) {
        mContentService = pContentService;
    }
    public ContentService getContentService() {
        return mContentService;
    }

    ClientLockManager mClientLockManager;

    public void setClientLockManager(ClientLockManager pClientLockManager) {
        mClientLockManager = pClientLockManager;
    }
    public ClientLockManager getClientLockManager() {
        return mClientLockManager;
    }

    /**
     * Whether the current service owns the scheduling lock.
     */
    volatile boolean mOwnsSchedulingLock;

    /**
     * scheduleSyncTasks and performScheduledTask read this without synchronization. The field is
     * volatile so these reads see the writes made in the synchronized lock methods.
     */
    public boolean getOwnsScheduleLock() {
        return mOwnsSchedulingLock;
    }

    /** Stores the time which the scheduling duties were last relinquished. */
    private Date mRelinquishedSchedulingTime;

    public void setRelinquishedSchedulingTime(Date pRelinquishedSchedulingTime) {
        this.mRelinquishedSchedulingTime = pRelinquishedSchedulingTime;
    }

    public Date getRelinquishedSchedulingTime() {
        return mRelinquishedSchedulingTime;
    }


    /**
     * Stores the minutes which must elapse after scheduling duties have been
     * relinquished before they can be re-assumed.
     */
    private int mNumMinutesPostRelinquishSchedulingReassumptionBlackout = 10;

    /**
     * The value is in minutes. Zero or a negative value disables the blackout in
     * performScheduledTask.
     */
    public void setNumMinutesPostRelinquishSchedulingReassumptionBlackout(
            int pNumMinutesPostRelinquishSchedulingReassumptionBlackout) {
        this.mNumMinutesPostRelinquishSchedulingReassumptionBlackout = pNumMinutesPostRelinquishSchedulingReassumptionBlackout;
    }

    public int getNumMinutesPostRelinquishSchedulingReassumptionBlackout() {
        return mNumMinutesPostRelinquishSchedulingReassumptionBlackout;
    }


    /**
     * Whether this service should assume scheduling duties at startup
     * immediately. Defaults to true.
     */
    private boolean mAssumeSchedulingDutiesAtStartup = true;

    /**
     * If false, doStartService records a relinquish time at startup, so the first attempt waits
     * for the blackout to pass.
     */
    public void setAssumeSchedulingDutiesAtStartup(
            boolean pAssumeSchedulingDutiesAtStartup) {
        this.mAssumeSchedulingDutiesAtStartup = pAssumeSchedulingDutiesAtStartup;
    }

    public boolean isAssumeSchedulingDutiesAtStartup() {
        return mAssumeSchedulingDutiesAtStartup;
    }

    /**
     * If set to true, this service will never assume scheduling duties.
     * Including during timed attempts to reassume them.
     */
    private boolean mNeverAssumeSchedulingDuties;

    /**
     * doStartService and performScheduledTask check this flag. A direct call to
     * assumeSchedulingDuties does not consult it.
     */
    public void setNeverAssumeSchedulingDuties(
            boolean pNeverAssumeSchedulingDuties) {
        this.mNeverAssumeSchedulingDuties = pNeverAssumeSchedulingDuties;
    }

    public boolean isNeverAssumeSchedulingDuties() {
        return mNeverAssumeSchedulingDuties;
    }

    /**
     * Whether or not the indexation should be paused during automated indexation
     * of this type of content. Defaults to true.
     */
    private boolean mEnabledAutomatedIndexationPausing = true;

    public boolean isEnabledAutomatedIndexationPausing() {
        return mEnabledAutomatedIndexationPausing;
    }

    /**
     * This only affects automated runs; see createSynchronizationOptions. Manual runs pause
     * whenever the task asks for it.
     */
    public void setEnabledAutomatedIndexationPausing(
            boolean pEnabledAutomatedIndexationPausing) {
        this.mEnabledAutomatedIndexationPausing = pEnabledAutomatedIndexationPausing;
    }


    /** Display deferred tasks in sync history. False by default. */
    private boolean mShowDeferredTasks = false;

    public boolean isShowDeferredTasks() {
        return mShowDeferredTasks;
    }

    public void setShowDeferredTasks(boolean pShowDeferredTasks) {
        this.mShowDeferredTasks = pShowDeferredTasks;
    }


    /**
     * Gets the SyncTaskType object associated with the given enum value.
     *
     * @param pEnum the enum value
     * @return the associated SyncTaskType
     * @throws ContainerRuntimeException
     */
    public SyncTaskType getSyncTaskType(SyncTaskTypeEnum pEnum) {
        try {
            return getRepositoryHomes().getSyncTaskTypeHome().findByEnum(pEnum.toString());
        } catch (FinderException fe) {
            throw new ContainerRuntimeException(
                "Can't find sync task type for enum '" + pEnum + "'", fe);
        }
    }


    /**
     * Gets the SyncStepType object associated with the given enum value.
     *
     * @param pEnum the enum value
     * @return the associated SyncStepType
     * @throws ContainerRuntimeException
     */
    public SyncStepType getSyncStepType(SyncStepTypeEnum pEnum) {
        try {
            return getRepositoryHomes().getSyncStepTypeHome().findByEnum(pEnum.toString());
        } catch (FinderException fe) {
            throw new ContainerRuntimeException(
                "Can't find sync step type for enum '" + pEnum + "'", fe);
        }
    }


    /**
     * Gets the SyncStepOption object associated with the given option type.
     *
     * @param pStepOptionType the enum value
     * @return the associated SyncStepOption
     * @throws ContainerRuntimeException
     */
    public SyncStepOption getSyncStepOption(SyncStepOptionOptionType pStepOptionType) {
        try {
            return getRepositoryHomes().getSyncStepOptionHome().findByOptionType(pStepOptionType.toString());
        } catch (FinderException fe) {
            throw new ContainerRuntimeException(
                "Can't find sync step option by option type '" + pStepOptionType + "'", fe);
        }
    }


    /**
     * Gets the SyncStepOption for the step of the given type in the given task.
     *
     * @param pBaseSyncTask the task containing the step
     * @param pStepType the type of step
     * @return the associated SyncStepOption
     * @throws ObjectNotFoundException
     */
    public SyncStepOption getSyncStepOption(
            BaseSyncTask pBaseSyncTask,
            SyncStepType pStepType)
            throws ObjectNotFoundException {
        Collection steps = pBaseSyncTask.getSyncSteps();
        Iterator iter = steps.iterator();
        while (iter.hasNext()) {
            BaseSyncStep step = (BaseSyncStep) iter.next();
            // Steps are matched on the type's enum, and the first matching step wins.
            if (pStepType.getEnum().equals(step.getSyncStepType().getEnum())) {
                return step.getStepOption();
            }
        }
        if (isLoggingDebug()) {
            StringBuffer msg = new StringBuffer(200);

            msg.append("Synchronization task " + pBaseSyncTask.getId() + " is missing a " +
                       "step of type [" +
                       pStepType.getEnum() +
                       "](" + pStepType.getId() + ") but has steps of type:");
            Iterator stepIter = pBaseSyncTask.getSyncSteps().iterator();
            while (stepIter.hasNext()) {
                BaseSyncStep step = (BaseSyncStep) stepIter.next();
                msg.append("[").
                    append(step.getSyncStepType().getEnum()).
                    append("](" + pStepType.getId() + ")  ");
            }
            logDebug(msg.toString());
        }
        throw new ObjectNotFoundException("No sync step found of type '" +
                                          pStepType.getId() +
                                          "' in task '" + pBaseSyncTask.getId());
    }


    /**
     * This will return the SyncStep corresponding to the SyncStepType that
     * is contained in the base SyncTask related to the task definition.
     * The SyncStep is used to display the SyncOption selected for this SyncTask
     * for the SyncStepType.
     *
     * @param pBaseSyncTask
     * @param pStepType
     * @return the SyncStepDefinition or null
     * @throws ObjectNotFoundException
     */
    public BaseSyncStep findSyncStepDefinitionByTaskAndStepType(
            BaseSyncTask pBaseSyncTask,
            SyncStepType pStepType)
            throws ObjectNotFoundException {
        BaseSyncStep baseStep = null;
        Collection steps = pBaseSyncTask.getSyncSteps();
        Iterator iter = steps.iterator();
        while (iter.hasNext()) {
            BaseSyncStep step = (BaseSyncStep) iter.next();
            SyncStepType nextType = step.getSyncStepType();
            // Steps are matched on the type's id, and the first matching step wins.
            if (pStepType.getId().equals(nextType.getId())) {
                baseStep = step;
                break;
            }
        }

        if (baseStep != null) {
            return baseStep;
        }

        // A missing step yields null, and the exception is only logged at debug level.
        if (isLoggingDebug()) {
            logDebug("",
                    new ObjectNotFoundException("No sync step found of type '" +
                            pStepType.getName() +
                            "' in task '" + pBaseSyncTask.getId()));
        }
        return null;
    }

    /**
     * Creates a BaseSyncTask for the given SyncTaskType and populates
     * its SyncSteps according to the SyncTaskType's setup, but leaves
     * all non-relationship properties blank.
     *
     * @param pParentProject the project this BaseSyncTask will be used with
     * @param pTaskType the type of SyncTask this will lead to
     * @return the new BaseSyncTask
     * @throws EJBException
     * @throws CreateException
     */
    public BaseSyncTask createBaseSyncTask(
            SearchProject pParentProject,
            SyncTaskType pTaskType)
            throws EJBException, CreateException
    {
        BaseSyncTask newBaseSyncTask = getRepositoryHomes().getBaseSyncTaskHome().create();
        newBaseSyncTask.setSearchProject(pParentProject);
        newBaseSyncTask.setTaskType(pTaskType);

        // One blank step definition is created per step type, in the order the task type lists
        // them. Options stay unset until the caller fills them.
        List syncStepTypes = pTaskType.getSyncSteps();
        SyncStepDefinitionHome stepDefHome = getRepositoryHomes().getSyncStepDefinitionHome();
        Iterator iter = syncStepTypes.iterator();
        while (iter.hasNext()) {
            SyncStepType stepType = (SyncStepType) iter.next();
            SyncStepDefinition stepDef = stepDefHome.create();
            stepDef.setSyncStepType(stepType);
            newBaseSyncTask.getSyncSteps().add(stepDef);
        }

        return newBaseSyncTask;
    }

    /**
     * Creates a BaseSyncTask of the complete task type.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createFullBaseSyncTask(
            SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs)
                throws CreateException, PersistenceException {
    	BaseSyncTask task = createBaseSyncTask(pParentProject, getSyncTaskType(SyncTaskTypeEnum.getComplete()));
    	task.setSubname(pTaskName);
    	// paritition reuse, post index customizations, index type, index option
    	task.setPartitionReuseType(SyncStepOptionOptionType.getPartitionUseCleanPartition());
    	task.setPreIndexCustomization(SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest());
    	task.setIndexType(SyncStepOptionOptionType.getContentBuildIndex());
    	task.setPostIndexCustomization(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest());
    	task.setIndexingOption(SyncStepOptionOptionType.getIndexingDefaultOption());
    	// Indexing environments are never selected as deployment targets. A null collection
    	// selects nothing.
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	// Deployment follows the selections. With [indexing, staging], staging is selected and the
    	// index is deployed. With only indexing environments, or none, the index is not deployed.
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	return task;
    }

    /**
     * Creates a BaseSyncTask of the complete task type along with its SyncTaskDefinition.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task def
     * @throws CreateException
     * @throws PersistenceException
     */
    public SyncTaskDefinition createFullSyncTaskDefinition(
    		SearchProject pParentProject,
    		String pTaskName,
            Collection pTargetEnvs)
            	throws CreateException, PersistenceException {
    	SyncTaskDefinition taskDef = getRepositoryHomes().getSyncTaskDefinitionHome().create();
    	BaseSyncTask baseTask = createFullBaseSyncTask(pParentProject,pTaskName, pTargetEnvs);
    	taskDef.setBaseSyncTask(baseTask);
    	// A null schedule, like the "MANUAL" set by the incremental and post-index variants, gets
    	// no job in scheduleSyncTasks.
    	taskDef.setSchedule(null);
    	taskDef.setEnabled(true);
    	return taskDef;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.INCREMENTAL.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createIncrementalBaseSyncTask(
    		SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs)
                throws CreateException, PersistenceException {
    	BaseSyncTask task = createBaseSyncTask(pParentProject, getSyncTaskType(SyncTaskTypeEnum.getIncremental()));
    	task.setSubname(pTaskName);
    	// paritition reuse, post index customizations, index type, index option
    	task.setPartitionReuseType(SyncStepOptionOptionType.getPartitionUseExistingPartition());
    	task.setPreIndexCustomization(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting());
    	task.setIndexType(SyncStepOptionOptionType.getContentBuildIndex());
    	task.setPostIndexCustomization(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest());
    	task.setIndexingOption(SyncStepOptionOptionType.getIndexingDefaultOption());
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	return task;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.FULLWITHSELECTEDCONTENT.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @param pLogicalPartitions the logical partitions to be selected
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createFullWithSelectedContentBaseSyncTask(
    		SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs,
            Set pLogicalPartitions)
    		throws CreateException, PersistenceException {
    	BaseSyncTask task = createBaseSyncTask(pParentProject,
    										   getSyncTaskType(SyncTaskTypeEnum.getFullSelectedContent()));
    	task.setSubname(pTaskName);
    	// paritition reuse, post index customizations, index type, index option
    	task.setPartitionReuseType(SyncStepOptionOptionType.getPartitionUseCleanPartition());
    	task.setPreIndexCustomization(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting());
    	task.setIndexType(SyncStepOptionOptionType.getContentBuildIndex());
    	task.setPostIndexCustomization(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest());
    	task.setIndexingOption(SyncStepOptionOptionType.getIndexingDefaultOption());
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	// Only the given logical partitions are indexed, not every content source.
    	task.setIncludeAllContentSources(false);
    	task.setLogicalPartitions(pLogicalPartitions);
    	return task;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.INCREMENTAL along with its SyncTaskDefinition.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task def
     * @throws CreateException
     * @throws PersistenceException
     */
    public SyncTaskDefinition createIncrementalSyncTaskDefinition(
    		SearchProject pParentProject,
    		String pTaskName,
            Collection pTargetEnvs)
    		throws CreateException, PersistenceException{

    	SyncTaskDefinition taskDef = getRepositoryHomes().getSyncTaskDefinitionHome().create();
    	BaseSyncTask baseTask = createIncrementalBaseSyncTask(pParentProject, pTaskName, pTargetEnvs);
    	taskDef.setBaseSyncTask(baseTask);
    	taskDef.setSchedule("MANUAL");
    	taskDef.setEnabled(true);
    	return taskDef;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.APPLYPOSTINDEXCUSTOMIZATIONONLY.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createPostIndexOnlyBaseSyncTask(
    		SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs)
                throws CreateException, PersistenceException {
    	BaseSyncTask task = createBaseSyncTask(pParentProject, getSyncTaskType(SyncTaskTypeEnum.getApplyPostIndexCustomizationOnly()));
    	task.setSubname(pTaskName);
    	// paritition reuse, post index customizations, index type, index option
    	task.setPartitionReuseType(SyncStepOptionOptionType.getPartitionUseExistingPartition());
    	task.setPreIndexCustomization(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting());
    	// Content is not indexed; only the latest post-index customizations are loaded.
    	task.setIndexType(SyncStepOptionOptionType.getContentDoNotIndex());
    	task.setPostIndexCustomization(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest());
    	task.setIndexingOption(SyncStepOptionOptionType.getIndexingDefaultOption());
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	return task;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.APPLYPOSTINDEXCUSTOMIZATIONONLY along with its SyncTaskDefinition.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task def
     * @throws CreateException
     * @throws PersistenceException
     */
    public SyncTaskDefinition createPostIndexOnlySyncTaskDefinition(
    		SearchProject pParentProject,
    		String pTaskName,
            Collection pTargetEnvs)
    		throws CreateException, PersistenceException{

    	SyncTaskDefinition taskDef = getRepositoryHomes().getSyncTaskDefinitionHome().create();
    	BaseSyncTask baseTask = createPostIndexOnlyBaseSyncTask(pParentProject, pTaskName, pTargetEnvs);
    	taskDef.setBaseSyncTask(baseTask);
    	taskDef.setSchedule("MANUAL");
    	taskDef.setEnabled(true);
    	return taskDef;
    }


    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.DEPLOYONLY.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createDeployOnlyBaseSyncTask(
    		SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs)
                throws CreateException, PersistenceException {
    	// Deploy-only tasks set no index or customization options, only the target environments
    	// and the deployment type.
    	BaseSyncTask task = createBaseSyncTask(pParentProject, getSyncTaskType(SyncTaskTypeEnum.getDeployOnly()));
    	task.setSubname(pTaskName);
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	return task;
    }

    /**
     * Creates a BaseSyncTask of type SyncTaskTypeEnum.DEPLOYHISTORICAL.
     *
     * @param pParentProject the parent project to use
     * @param pTaskName the optional name of the task
     * @param pTargetEnvs the initially selected environments
     * @return the newly created task
     * @throws CreateException
     * @throws PersistenceException
     */
    public BaseSyncTask createDeployHistoricalBaseSyncTask(
    		SearchProject pParentProject,
            String pTaskName,
            Collection pTargetEnvs)
                throws CreateException, PersistenceException {
    	BaseSyncTask task = createBaseSyncTask(pParentProject, getSyncTaskType(SyncTaskTypeEnum.getDeployHistorical()));
    	task.setSubname(pTaskName);
    	if(pTargetEnvs != null){
    		Iterator envItr = pTargetEnvs.iterator();
    		while(envItr.hasNext()){
    			SearchEnvironment env = (SearchEnvironment)envItr.next();
    			if(!env.getEnvType().equals((SearchEnvironmentEnvType.getIndexing()))){
    				task.getSearchEnvironmentSelections().add(env);
    			}
    		}
    	}
    	if(task.getSearchEnvironmentSelections().size() > 0){
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
    	}else{
    		task.setDeploymentType(SyncStepOptionOptionType.getDeploymentDoNotDeployIndex());
    	}
    	return task;
    }

    /**
     * Creates a SyncTaskDefinition wrapping a BaseSyncTask.
     *
     * @param pBaseSyncTask the base sync template to wrap
     * @return a new sync task definition
     * @throws CreateException
     */
    public SyncTaskDefinition createSyncTaskDefinition(
            BaseSyncTask pBaseSyncTask)
            throws CreateException {
        SyncTaskDefinition newSyncTaskDef = getRepositoryHomes().getSyncTaskDefinitionHome().create();
        newSyncTaskDef.setBaseSyncTask(pBaseSyncTask);
        return newSyncTaskDef;
    }


    /**
     * Creates a BaseSyncTask of the given SyncTaskType with the given options
     * and values.
     *
     * <p>No validity checks are made by this method. With
     * <code>pGetOption</code><code>=</code><code>true</code> the non-null
     * option types are resolved to their <code>SyncStepOption</code> items
     * (the index type is set as given) and null ones are skipped; with
     * <code>pGetOption</code><code>=</code><code>false</code> all option types
     * are set as given.
     * </p>
     *
     * @param pType the type of sync task
     * @param pProject the project this task is used for
     * @param pPartitionReuseType the optional rule on handling an existing
     *        partition
     * @param pPreIndexCustomization the optional option on handling pre-index
     *        customization
     * @param pIndexType the optional option for indexation type
     * @param pPostIndexCustomization the optional option on handling post-index
     *        customization
     * @param pIndexingOption the optional indexing option
     * @param pDeploymentType the optional option on handling deployment of the
     *        target index
     * @param pSubname the optional name
     * @param pGetOption whether the option types should be resolved to
     *        <code>SyncStepOption</code> items
     * @param pPauseIndexing whether indexing should be paused
     * @return the newly created sync task
     * @throws CreateException
     */
    public BaseSyncTask createBaseSyncTask(
            SyncTaskType pType,
            SearchProject pProject,
            SyncStepOptionOptionType pPartitionReuseType,
            SyncStepOptionOptionType pPreIndexCustomization,
            SyncStepOptionOptionType pIndexType,
            SyncStepOptionOptionType pPostIndexCustomization,
            SyncStepOptionOptionType pIndexingOption,
            SyncStepOptionOptionType pDeploymentType,
            String pSubname,
            boolean pGetOption,
            boolean pPauseIndexing)
            throws CreateException {
        BaseSyncTask baseSynchTask = createBaseSyncTask(pProject, pType);

        if (pGetOption) {
            if (pPartitionReuseType != null) {
                baseSynchTask.setPartitionReuseType(getSyncStepOption(pPartitionReuseType));
            }
        } else {
            baseSynchTask.setPartitionReuseType(pPartitionReuseType);
        }

        if (pGetOption) {
            if (pPreIndexCustomization != null) {
                baseSynchTask.setPreIndexCustomization(getSyncStepOption(pPreIndexCustomization));
            }
        } else {
            baseSynchTask.setPreIndexCustomization(pPreIndexCustomization);
        }

        if (pGetOption) {
            if (pIndexType != null) {
                baseSynchTask.setIndexType(pIndexType);
            }
        } else {
            baseSynchTask.setIndexType(pIndexType);
        }

        if (pGetOption) {
            if (pPostIndexCustomization != null) {
                baseSynchTask.setPostIndexCustomization(getSyncStepOption(pPostIndexCustomization));
            }
        } else {
            baseSynchTask.setPostIndexCustomization(pPostIndexCustomization);
        }

        if (pGetOption) {
            if (pDeploymentType != null) {
                baseSynchTask.setDeploymentType(getSyncStepOption(pDeploymentType));
            }
        } else {
            baseSynchTask.setDeploymentType(pDeploymentType);
        }

        if (pGetOption) {
            if (pIndexingOption != null) {
                baseSynchTask.setIndexingOption(getSyncStepOption(pIndexingOption));
            }
        } else {
            baseSynchTask.setIndexingOption(pIndexingOption);
        }
        baseSynchTask.setSubname(pSubname);
        baseSynchTask.setPauseIndexing(pPauseIndexing);
        return baseSynchTask;
    }


    /**
     * Fills properties of a BaseSyncTask for the given project.
     *
     * @param pBaseSyncTask the base task to fill
     * @param pProject the parent project of the base task
     * @param pSyncHistoryId the ID of the sync task whose index should be made
     *        the selected source index
     * @param pGetOption if false, the project's staging and production
     *        environments are selected; if true, the source index is taken
     *        from the sync task with the given ID
     * @throws ObjectNotFoundException
     * @throws RoutingRepositoryException
     */
    public void fillBaseSyncTask(
            BaseSyncTask pBaseSyncTask,
            SearchProject pProject,
            String pSyncHistoryId,
            boolean pGetOption)
            throws ObjectNotFoundException, RoutingRepositoryException {
        // With pGetOption false, only staging and production environments are added to the
        // existing selections. With it true and a null id, nothing changes.
        if (!pGetOption) {
            // Add available environments (i.e. staging and production)
            Set searchEnvs = pProject.getSearchEnvironments();
            Iterator envIter = searchEnvs.iterator();
            while (envIter.hasNext()) {
                SearchEnvironment env =
                    (SearchEnvironment) envIter.next();
                if (env.getEnvType().equals(SearchEnvironmentEnvType.getStaging())
                    || env.getEnvType().equals(SearchEnvironmentEnvType.getProduction())) {
                    pBaseSyncTask.getSearchEnvironmentSelections().add(env);
                }
            }
        } else if (pSyncHistoryId != null) {
            SyncTask syncTask = null;

            syncTask = getSyncTaskById(pSyncHistoryId);

            // A sync task without an index leaves the source index as it was.
            SearchIndex index = syncTask.getIndex();
            if (index != null) {
                pBaseSyncTask.setSourceIndex(getRoutingSystemService()
                        .getSearchIndex(index.getId()));
            }
        }
    }


    /**
     * Fills properties of a SyncTaskDefinition and saves it.
     *
     * @param pSynchTaskDef the task defintion to fill
     * @param pSubName the name of the task
     * @param pSourceIndexId the source index, set only on create
     * @param pSyncBy 0 if the task is scheduled, 2 if it is run on
     *        deployment, anything else otherwise
     * @param pDescription the description of the sync task (separate from the
     *        optional name)
     * @param pStatus whether the task is enabled
     * @param pDeplType the deployment type if this task is run on deployment
     * @param pDeploymentTarget the deployment target if this task is run on
     *        deployment
     * @param pScheduleString the chosen schedule if the task is marked to be
     *        scheduled
     * @param pCreateAction whether the chosen action was a create (as opposed
     *        to update)
     * @throws RoutingRepositoryException
     */
    public void fillSaveTaskDefRule(SyncTaskDefinition pSynchTaskDef,
                                    String pSubName,
                                    String pSourceIndexId,
                                    int pSyncBy,
                                    String pDescription,
                                    boolean pStatus,
                                    String pDeplType,
                                    String pDeploymentTarget,
                                    String pScheduleString,
                                    boolean pCreateAction)
                throws RoutingRepositoryException {
        if (pCreateAction) {
            if (pSourceIndexId != null) {
                pSynchTaskDef.getBaseSyncTask().setSourceIndex(getRoutingSystemService()
                                                               .getSearchIndex(pSourceIndexId));
            }
            // On create, an empty name keeps whatever subname the task already has. pSubName must
            // not be null here.
            if (!(pSubName.equals(""))) {
                pSynchTaskDef.getBaseSyncTask().setSubname(pSubName);
            }
        } else {
                // On update the name is always overwritten, even when it is empty.
                pSynchTaskDef.getBaseSyncTask().setSubname(pSubName);
        }

        pSynchTaskDef.setDescription(pDescription);
        pSynchTaskDef.setEnabled(pStatus);

        // The schedule text is stored as given. It is parsed only when scheduleSyncTasks runs, so
        // a bad string is saved and only logged at that point.
        if (pSyncBy == 0) {
            if(isLoggingDebug()){
                logDebug("Schedule string from sync task schedule: " + pScheduleString);
            }
            pSynchTaskDef.setSchedule(pScheduleString);
        } else {
            // On update, a non-scheduled choice clears the schedule. On create, the schedule set
            // by the factory methods, null or "MANUAL", is kept.
            if (!pCreateAction) {
                pSynchTaskDef.setSchedule(null);
            }

            // Deployment type and target are kept only for pSyncBy 2 and cleared otherwise. With
            // pSyncBy 0 they are left untouched.
            if (pSyncBy == 2) {
                pSynchTaskDef.setCaDeploymentType(pDeplType);
                pSynchTaskDef.setCaDeploymentTarget(pDeploymentTarget);
            } else {
                pSynchTaskDef.setCaDeploymentType(null);
                pSynchTaskDef.setCaDeploymentTarget(null);
            }
        }

        // This also writes the base task.
        saveSyncTaskDef(pSynchTaskDef);
    }

    /**
     * Creates a new {@link SynchronizationOptions} object by initializing it with the data of the specified
     * {@link BaseSyncTask} object.
     * @param pBaseSyncTask a {@link BaseSyncTask} object from which the source data to build the
     * {@link SynchronizationOptions} should be taken. May be null, in which case default values are used.
     * @param pIsAutomated whether the created {@link SynchronizationOptions} should have characteristics
     * similar to an automated run or not
     * @return the created {@link SynchronizationOptions} object.
     */
    public SynchronizationOptions createSynchronizationOptions(BaseSyncTask pBaseSyncTask, boolean pIsAutomated) {
        SynchronizationOptions options = new SynchronizationOptions();
        
        // A callback is attached only when the task pauses indexing and either the run is manual
        // or automated pausing is enabled. A paused task on an automated run with pausing disabled
        // gets no callback. A null task gives the default options.
        if (pBaseSyncTask != null && pBaseSyncTask.isPauseIndexing()
                && (!pIsAutomated || isEnabledAutomatedIndexationPausing())) {
            /*
             * To raise up the {@link EstimationResultEvent} and enable the interaction with
             * an estimation result callback object while the pause indexer is invoked,
             * a callback object instance is created first.
             */
            options.setEstimationResultCallback(new UserInputCallbackImpl());
        }
        
        return options;
    }

    /**
     * Determines what {@link LogicalPartition}s should be locked because a specific
     * {@link BaseSyncTask} runs.
     * @param pBaseSyncTask a {@link BaseSyncTask} object for which the set of {@link LogicalPartition}s
     * to be locked has to be found.
     * @return a {@link Set} containing all the {@link LogicalPartition} objects that should be locked
     * for the specified {@link BaseSyncTask}.
     */
    public Set<LogicalPartition> getLogicalPartitionsToLock(BaseSyncTask pBaseSyncTask) {
        Set<LogicalPartition> logicalPartSet = new HashSet<LogicalPartition>();
        // With all content sources, every partition of the project's index is locked. Otherwise
        // the selected partitions are locked together with the parents of the selected content
        // sources. The set drops a parent that is also selected.
        if(pBaseSyncTask.isIncludeAllContentSources()) {
            logicalPartSet.addAll(pBaseSyncTask.getSearchProject().getIndex().getLogicalPartitions());
        }
        else {
            Set<LogicalPartition> logParts = pBaseSyncTask.getLogicalPartitions();
            for(LogicalPartition logPart: logParts) {
                logicalPartSet.add(logPart);
            }
            // Add more logical partitions linked to the selected content sources.
            Set<ContentSource> contentSets = pBaseSyncTask.getContentSourceSetSelections();
            for (ContentSource source : contentSets) {
                logicalPartSet.add(source.getParentLogicalPartition());
            }
        }
        return logicalPartSet;
    }
    /**
     * Determines what {@link LogicalPartition}s should be locked because a specific
     * {@link BaseSyncTask} runs.
     * @param pBaseSyncTask a {@link BaseSyncTask} object for which the set of {@link LogicalPartition}s
     * to be locked has to be found.
     * @return a set of the ids corresponding to {@link LogicalPartition}s that should be locked
     * for the specified {@link BaseSyncTask}.
     */
    public Set<String> getLogicalPartitionIdsToLock(BaseSyncTask pBaseSyncTask) {
        Set<String> logicalPartSet = new HashSet<String>();
        if(pBaseSyncTask.isIncludeAllContentSources()) {
            List<LogicalPartition> logParts = pBaseSyncTask.getSearchProject().getIndex().getLogicalPartitions();
            for(LogicalPartition logPart: logParts) {
                logicalPartSet.add(logPart.getId());
            }
        }
        else {
            Set<LogicalPartition> logParts  = pBaseSyncTask.getLogicalPartitions();
            for(LogicalPartition logPart: logParts) {
                logicalPartSet.add(logPart.getId());
            }
            // Add more logical partitions linked to the selected content sources.
            Set<ContentSource> contentSets = pBaseSyncTask.getContentSourceSetSelections();
            for (ContentSource source : contentSets) {
                // Every selected content source must have a parent partition here.
                logicalPartSet.add(source.getParentLogicalPartition().getId());
            }
        }
        return logicalPartSet;
    }
    /**
     * Returns the logical partitions selected by the given task (only for plain
     * base sync tasks) together with the parents of its selected content sources.
     *
     * @param pBaseSyncTask the task to inspect
     * @return a set of logical partitions
     */
    public Set getLogicalPartitionsByBaseSyncTask(BaseSyncTask pBaseSyncTask) {
    	Set<LogicalPartition> logicalParts = new HashSet<LogicalPartition>();
    	// Only base-type tasks contribute their selected partitions. Content source parents are
    	// added for every type.
    	if(pBaseSyncTask.getBaseType().equals(BaseSyncTaskBaseType.getBaseSyncTask())) {
    		logicalParts.addAll(pBaseSyncTask.getLogicalPartitions());
    	}
    	Set cssSelections = pBaseSyncTask.getContentSourceSetSelections();
    	Iterator iterator1 = cssSelections.iterator();
    	while(iterator1.hasNext()) {
    		ContentSource contentSource = (ContentSource)iterator1.next();
    		logicalParts.add(contentSource.getParentLogicalPartition());
    	}
    	return logicalParts;
    }
    


    /**
     * Returns the sync task history for the given search project.
     *
     * @param pSearchProject the project to search by
     * @return a Collection of SyncTasks
     */
    public Collection<SyncTask> getSyncTaskHistory(SearchProject pSearchProject) {
        try {
            return getRepositoryHomes().
                getSyncTaskHome().
                findByProject(pSearchProject.getId());
        } catch (FinderException ex) {
            if (isLoggingError()) {
                logError("Unexpected finder error looking up SyncTask " +
                         "by project id '" + pSearchProject.getId() + "'",
                         ex);
            }
            // A finder failure is logged and reported as no history, which getActiveSyncTasks
            // turns into null.
            return Collections.emptyList();
        }
    }


    /**
     * Returns all the BaseSyncTasks found for this repository.
     *
     * @return a <code>Collection</code> of BaseSyncTasks; an empty <code>Collection</code>
     *         on error
     */
    public Collection<BaseSyncTask> getAllBaseSyncTasks() {
        try {
            return getRepositoryHomes().
                getBaseSyncTaskHome().
                findAll();
        } catch (FinderException ex) {
            if (isLoggingError()) {
                logError("Unexpected finder error looking up all baseSyncTask items", ex);
            }
            return Collections.emptyList();
        }
    }


    /**
     * Returns all the SyncTaskDefinitions found for all projects.
     *
     * @return a Collection of SyncTaskDefinitions
     */
    public Collection<SyncTaskDefinition> getAllSyncTaskDefinitions() {
        try {
            return getRepositoryHomes().
                getSyncTaskDefinitionHome().
                findAll();
        } catch (FinderException ex) {
            if (isLoggingError()) {
                logError("Unexpected finder error looking up all syncTaskDefinition items", ex);
            }
            return Collections.emptyList();
        }
    }


    /**
     * Gets the recent sync tasks for the given search project.
     *
     * @param pSearchProject the search project
     * @return a collection of sync tasks
     */
    public Collection<SyncTask> getRecentSyncTasks(SearchProject pSearchProject) {
        try {
            return getRepositoryHomes().
                getSyncTaskHome().
                findRecentSyncTasks(pSearchProject.getId());
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError("No sync tasks found for search project '" +
                        pSearchProject.getId() +
                        "'", e);
            }
            return Collections.emptyList();
        }
    }


    /**
     * Gets a collection of finished {@link SyncTask} instances for a specified project.
     *
     * @param pSearchProject a project for which the {@link SyncTask} instances are queried
     * @return a collection of finished {@link SyncTask} objects, or an empty collection if an exception is
     *         thrown while looking for the {@link SyncTask} objects
     */
    public Collection<SyncTask> getFinishedSyncTasks(SearchProject pSearchProject) {
        try {
            return getRepositoryHomes().
                getSyncTaskHome().
                findFinishedSyncTasks(pSearchProject.getId());
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError("No sync tasks found for search project '" +
                        pSearchProject.getId() +
                        "'", e);
            }
            return Collections.emptyList();
        }
    }

    /**
     * Returns the sync task by the given id.
     *
     * @param pId the id of the sync task to fetch
     * @return the sync task, if any
     * @throws ObjectNotFoundException
     */
    public SyncTask getSyncTaskById(String pId) throws ObjectNotFoundException {
        try {
            return getRepositoryHomes().
                getSyncTaskHome().
                findByPrimaryKey(pId);
        }
        catch (FinderException fe) {
            throw new ObjectNotFoundException("Sync Task not found", fe, pId, "SyncTask");
        }
    }


    /**
     * Returns the sync task definition by the given id.
     *
     * @param pId the id of the sync task definition to fetch
     * @return the sync task definition, if any
     * @throws ObjectNotFoundException
     */
    public SyncTaskDefinition getSyncTaskDefinitionById(String pId) throws ObjectNotFoundException {
        try {
            return getRepositoryHomes().
                getSyncTaskDefinitionHome().
                findByPrimaryKey(pId);
        }
        catch (FinderException fe) {
            throw new ObjectNotFoundException("Sync Task Definition not found", fe, pId, "SyncTask");
        }
    }


    /**
     * Returns the BaseSyncTask by the given id.
     *
     * @param pId the id of the BaseSyncTask
     * @return the BaseSyncTask
     * @throws ObjectNotFoundException if no BaseSyncTask can be found with the given id
     */
    public BaseSyncTask getBaseSyncTaskById(String pId) throws ObjectNotFoundException {
        try {
            return getRepositoryHomes().
                getBaseSyncTaskHome().
                findByPrimaryKey(pId);
        }
        catch (FinderException fe) {
            throw new ObjectNotFoundException("Sync Task Definition not found", fe, pId, "SyncTask");
        }
    }


    /**
     * Deletes the BaseSyncTask with the given id.
     *
     * <p>Also deletes associated records, including extra
     * configuration and customization definitions.
     * </p>
     *
     * @param pBaseSyncTaskId the ID of the BaseSyncTask to delete
     * @throws ObjectNotFoundException if there is no BaseSyncTask with the id pBaseSyncTaskId
     * @throws PersistenceException if there is an error deleting a record
     */
    public void deleteBaseSyncTask(String pBaseSyncTaskId)
            throws ObjectNotFoundException, PersistenceException {
        BaseSyncTask baseSyncTask = getBaseSyncTaskById(pBaseSyncTaskId);
        Collection itemsToDelete = new ArrayList();
        itemsToDelete.add(baseSyncTask);

        // Extra config goes into the same delete batch, with its customization selections ahead of
        // the config item.
        itemsToDelete.addAll(extraConfigDeleteList(baseSyncTask.getExtraConfig()));

        getRepositoryService().deleteCollection(itemsToDelete);
    }


    /**
     * Deletes the sync task with the given id.
     *
     * <p>Also deletes associated records, including error and audit
     * records as well as extra configuration and customization definitions.
     * </p>
     *
     * @param pSyncTaskId the ID of the sync task to delete
     * @throws ObjectNotFoundException if there is no SyncTask with the id pSyncTaskId
     * @throws PersistenceException if there is an error deleting a record
     */
    public void deleteSyncTask(String pSyncTaskId)
            throws ObjectNotFoundException, PersistenceException {

        SyncTask task = getSyncTaskById(pSyncTaskId);

        Collection<Object> itemsToDelete = new ArrayList();
        Collection<Object> auditData = Collections.emptyList();
        // A failed audit lookup aborts before anything is deleted.
        try {
            auditData = ServiceFactory.getInstance().getRepositoryHomes().
            getAuditDataElementHome().
            findBySyncTask(pSyncTaskId);
        } catch (FinderException e) {
            throw new PersistenceException("Could not find audit data", e);
        }

        itemsToDelete.addAll(auditData);

        Iterator stepIter = task.getSyncSteps().iterator();
        while (stepIter.hasNext()) {
            // A sync task's steps are status items, and their error records are deleted along with
            // the task.
            SyncStepStatus syncStatus = (SyncStepStatus) stepIter.next();
            itemsToDelete.addAll(syncStatus.getErrors());
        }

        // The batch holds audit data first, then step errors, then the task, then extra config
        // items.
        itemsToDelete.add(task);

        itemsToDelete.addAll(extraConfigDeleteList(task.getExtraConfig()));

        getRepositoryService().deleteCollection(itemsToDelete);
    }

    /**
    * Deletes the sync task definition with the given id.
     *
     * @param pSyncTaskDefId the ID of the sync task definition to delete
     * @throws ObjectNotFoundException if there is no SyncTaskDefinition with the id pSyncTaskDefId
     * @throws PersistenceException if there is an error deleting a record
     */
    public void deleteSyncTaskDefinition(String pSyncTaskDefId)
            throws ObjectNotFoundException, PersistenceException {

        // Only the definition is deleted; its base task is left.
        SyncTaskDefinition taskDef = getSyncTaskDefinitionById(pSyncTaskDefId);

        Collection itemsToDelete = new ArrayList();
        itemsToDelete.add(taskDef);

        getRepositoryService().deleteCollection(itemsToDelete);
    }


    /**
     * Saves the given BaseSyncTask.
     *
     * @param pBaseSyncTask the base task to save
     */
    public void saveBaseSyncTask(BaseSyncTask pBaseSyncTask) {
        pBaseSyncTask.writeInstance();
    }


    /**
     * Saves the given SyncTask.
     *
     * @param pSyncTask the sync task to save
     */
    public void saveSyncTask(SyncTask pSyncTask) {
        pSyncTask.writeInstance();
    }


    /**
     * Saves the given SyncTaskDefinition.
     *
     * <p>Also saves the wrapped BaseSyncTask.
     * </p>
     *
     * @param pSyncTaskDef the task sync task def tow save
     */
    public void saveSyncTaskDef(SyncTaskDefinition pSyncTaskDef) {
        // The base task is written before the definition that refers to it.
        saveBaseSyncTask(pSyncTaskDef.getBaseSyncTask());
        pSyncTaskDef.writeInstance();
    }

    
    /**
     * Map that keeps track of sync tasks that have been scheduled
     */
    Map mScheduledTaskTracker = Collections.synchronizedMap(new HashMap());
    
    /**
     * This method iterates through all the sync task definitions and invokes the operator
     * @param pOperator the SyncTaskOperator that will be invoked for each SyncTaskDefinition 
     */
    void iterateAllSyncTaskDefinitions(SyncTaskOperator pOperator) {
        // If the project list cannot be loaded, the exception is only printed and no definition is
        // visited.
        SearchProjectService sps = getSearchProjectService();
                try {

                    Collection projects = sps.getSearchProjects();
                    Iterator projectItr = projects.iterator();
                    while(projectItr.hasNext()) {
                        SearchProject project = (SearchProject)projectItr.next();

                    Collection syncTaskDefinitions = project.getSyncTaskDefinitions();
                    if(isLoggingTrace()) {
                        logTrace("iterateAllSyncTasks - project:" + project.getId() + " syncTaskCount=" +
                                syncTaskDefinitions.size());
                    }
                    
                    Iterator syncTaskItr = syncTaskDefinitions.iterator();
                    while(syncTaskItr.hasNext()) {
                        SyncTaskDefinition syncTaskDefinition =
                            (SyncTaskDefinition) syncTaskItr.next();
                        pOperator.execute(syncTaskDefinition);
                    }                                         
                    }
                } catch(ObjectNotFoundException e) {
                   e.printStackTrace();
                }                      
    }
 
    /**
     * This method schedules any previously unscheduled active sync tasks
     */
    public void scheduleSyncTasks() {
        if(isLoggingTrace()) {
            logTrace("ENTER scheduleSyncTasks");
        }
        // Only the holder of the scheduling lock may add jobs. Other instances return without
        // touching the tracker, so one instance at most schedules sync tasks.
        if(!getOwnsScheduleLock()) {
            if(isLoggingWarning()) {
                logWarning("scheduleSyncTasks invoked, but we do not own scheduling lock. Ignoring.");
            }
            return;
        }
        /**
         * The set of task ids of previously scheduled tasks
         * Tasks should be removed from this set as they are processed so that tasks that fall out of the 
         * this set are the ones that should be unscheduled
         */
        final Set setPreviouslyScheduledSyncTaskDefIds = new HashSet();
        // addAll iterates the key set. Iterating a view of a synchronized map requires holding the
        // map's own lock.
        synchronized (mScheduledTaskTracker) {
            setPreviouslyScheduledSyncTaskDefIds.addAll(mScheduledTaskTracker.keySet());            
        }
        
        iterateAllSyncTaskDefinitions(new SyncTaskOperator() {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SyncService.java#2 $$Change: 768601 $";
            public void execute(SyncTaskDefinition pSyncTaskDefinition) {
                if(isLoggingTrace()) {
                    logTrace("ENTER scheduleSyncTasks.SyncTaskOperator");
                }
                String syncTaskDefId = pSyncTaskDefinition.getId();
                String syncTaskScheduleString = pSyncTaskDefinition.getSchedule();

                //remove that id from set
                setPreviouslyScheduledSyncTaskDefIds.remove(syncTaskDefId);
                
                if(isLoggingTrace()) {
                    logTrace("syncTaskDefId=" + syncTaskDefId);
                }
                if(isLoggingTrace()) {
                    logTrace("syncTaskScheduleString="+syncTaskScheduleString);
                }
                // A definition gets a job only when it is enabled and its schedule is neither null
                // nor "MANUAL". Both of those values mean it runs on demand. Any other string goes
                // to the schedule parser.
                if((pSyncTaskDefinition.isEnabled())&&
                    (null != syncTaskScheduleString) &&
                    (!"MANUAL".equals(syncTaskScheduleString))) {
                    boolean isScheduled = false;
                    boolean scheduleChanged = false;
                    // The lookup and comparison happen under the tracker lock, but the reschedule
                    // below runs after the lock is released. scheduleSyncTask and
                    // unscheduleSyncTask take the lock again themselves.
                    synchronized (mScheduledTaskTracker) {
                        ScheduledTaskInfo taskInfo = (ScheduledTaskInfo) mScheduledTaskTracker.get(syncTaskDefId);
                        if(taskInfo != null) {
                            isScheduled = true;
                            // Edits are detected by comparing the stored schedule text, so any
                            // textual difference rebuilds the job.
                            scheduleChanged = !(taskInfo.getScheduleString().equals(syncTaskScheduleString));
                        }
                    }
                    if(isScheduled && scheduleChanged) {
                        if(isLoggingDebug()) {
                            logDebug("scheduleSyncTask, schedule has changed, unscheduling task before reschedule");
                        }
                        //this unschedules the existing job
                        unscheduleSyncTask(pSyncTaskDefinition);
                        //the following will force the schedule to occur
                        isScheduled = false;
                    }
                    if(!isScheduled) {
                        if(isLoggingTrace()) {
                            logTrace("scheduleSyncTasks.SyncTaskOperator - " +
                                "call scheduleSyncTask for ID" + syncTaskDefId);
                        }
                        scheduleSyncTask(pSyncTaskDefinition);
                    } 
                }else {
                    if(isLoggingDebug()) {
                        logDebug("syncTask " + syncTaskDefId + " not enabled, or not " +
                                "scheduled");
                    }
                    // A disabled or unscheduled definition that still has a job loses it here.
                    // This is how disabling a definition or setting it to "MANUAL" takes effect.
                    boolean isScheduled = false;
                    synchronized (mScheduledTaskTracker) {
                        isScheduled = mScheduledTaskTracker.containsKey(syncTaskDefId);
                    }
                    if(isScheduled) {
                        unscheduleSyncTask(pSyncTaskDefinition);
                        
                    }
                }
                if(isLoggingTrace()) {
                    logTrace("EXIT scheduleSyncTasks.SyncTaskOperator");
                }
            }
        });
        // Ids left in the snapshot were not seen under any project, so their jobs are removed by
        // id alone. If the project list could not be loaded, no id was removed and every tracked
        // job is unscheduled.
        Iterator iterSyncTaskDefIds = (setPreviouslyScheduledSyncTaskDefIds.iterator());
        while(iterSyncTaskDefIds.hasNext()) {
            String strOldSyncTaskDefId = (String) iterSyncTaskDefIds.next();
            unscheduleSyncTask(strOldSyncTaskDefId);
        }
        if(isLoggingTrace()) {
            logTrace("EXIT scheduleSyncTasks");
        }
    }

    /**
     * This method unschedules all scheduled sync tasks
     */
    public void unscheduleSyncTasks() {
        if(isLoggingTrace()) {
            logTrace("ENTER unscheduleSyncTasks");
        }
        // Only jobs of definitions still reachable through a project are removed here. Tracker
        // entries for deleted definitions remain until scheduleSyncTasks runs.
        iterateAllSyncTaskDefinitions(new SyncTaskOperator() {
            public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SyncService.java#2 $$Change: 768601 $";
            public void execute(SyncTaskDefinition pSyncTaskDef) {
                if(isLoggingTrace()) {
                    logTrace("ENTER unscheduleSyncTasks.SyncTaskOperator");
                }
                String syncTaskDefId = pSyncTaskDef.getId();
                if(isLoggingTrace()) {
                    logTrace("syncTaskDefId=" + syncTaskDefId);
                }
                boolean isScheduled = false;
                synchronized (mScheduledTaskTracker) {
                    isScheduled = mScheduledTaskTracker.containsKey(syncTaskDefId);
                }
                if(isScheduled) {
                    if(isLoggingTrace()) {
                        logTrace("unscheduleSyncTasks.SyncTaskOperator - " +
                            "call unscheduleSyncTask for ID" + syncTaskDefId);
                    }
                    unscheduleSyncTask(pSyncTaskDef);
                }
            }
        });

        
        if(isLoggingTrace()) {
            logTrace("EXIT unscheduleSyncTasks");
        }
    }
    
    /**
     * This method lists all the scheduled tasks.
     */
    public void debugListScheduledTasks() {
        if(isLoggingTrace()) {
            logTrace("ENTER debugListScheduledTasks");    
        }
        // The key set view of a synchronized map must only be iterated while holding the map's
        // lock.
        synchronized(mScheduledTaskTracker) {
            Set taskSet = mScheduledTaskTracker.keySet();
            if(isLoggingTrace()) {
                logTrace("ENTER mScheduledTaskTracker.size="+taskSet.size());
            }
            Iterator iterator = taskSet.iterator();
            while(iterator.hasNext()) {
                String syncTaskDefId = (String) iterator.next();
                ScheduledTaskInfo taskInfo = (ScheduledTaskInfo) mScheduledTaskTracker.get(syncTaskDefId);
                int jobId = taskInfo.getSyncTaskJobId();
                ScheduledJob scheduledJob = getScheduler().findScheduledJob(jobId);
                logDebug("syncTaskDefId:" + syncTaskDefId + ", jobId=" + jobId + ", nextTime = " + new java.util.Date(scheduledJob.getNextJobTime()));
            }
        }
        if(isLoggingTrace()) {
            logTrace("EXIT debugListScheduledTasks");    
        }
    }

    /**
     * Tracker entry for one scheduled definition. It holds the scheduler's job id needed to remove
     * the job, and the schedule text the job was built from.
     */
    public static class ScheduledTaskInfo {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SyncService.java#2 $$Change: 768601 $";
        String mSyncTaskId;
        int mSyncTaskJobId;
        String mScheduleString;
        
        public ScheduledTaskInfo(String pSyncTaskId, int pSyncTaskJobId, String pScheduleString) {
            mSyncTaskId = pSyncTaskId;
            mSyncTaskJobId = pSyncTaskJobId;
            mScheduleString = pScheduleString;
        }

        public String getSyncTaskId() {
            return mSyncTaskId;
        }

        public int getSyncTaskJobId() {
            return mSyncTaskJobId;
        }

        public String getScheduleString() {
            return mScheduleString;
        }
    }
    
    /**
     * This method schedules a sync task to be run at the appropriate interval
     */
    public void scheduleSyncTask(SyncTaskDefinition pSyncTaskDef) {
       if(isLoggingDebug()) {
        logDebug("ENTER scheduleSyncTask");    
       }
       String syncTaskDefId = pSyncTaskDef.getId();
       if(isLoggingDebug()) {
        logDebug("syncTaskDefId =" + syncTaskDefId);
       }
       // Removing any existing job first keeps at most one scheduler job per definition. Calling
       // this for a definition that is already scheduled replaces its job.
       unscheduleSyncTask(pSyncTaskDef);
       String scheduleString = pSyncTaskDef.getSchedule();
       // A null schedule is treated like an empty one, and either way no job is created. "MANUAL"
       // is not handled specially here and reaches the parser like any other string.
       if(scheduleString == null) scheduleString="";
       
       if(scheduleString.length() == 0) {
           if(isLoggingDebug()) {
            logDebug("Skipping scheduling because schedule string is empty.");    
           }
       } else {
           try {              
              // Job creation, registration and the tracker entry happen under one lock. A
              // concurrent unschedule therefore never sees a job registered with the scheduler but
              // missing from the tracker.
              synchronized(mScheduledTaskTracker){
                  SyncTaskJob syncTaskJob = new SyncTaskJob(pSyncTaskDef.getBaseSyncTask(), getIndexLoader());              
                  Schedule schedule = (Schedule) SchedulePropertyValueParser.getInstance().parsePropertyValue(scheduleString, Schedule.class);                
                  ScheduledJob scheduledJob = new ScheduledJob("JOB", "JOB DESCRIPTION", "SEARCH ADMIN SYNC", schedule, syncTaskJob, 2);
                  // unscheduleSyncTask later needs the scheduler's job id to remove the job. The
                  // id is kept together with the schedule text that scheduleSyncTasks compares to
                  // detect edits.
                  int jobId = getScheduler().addScheduledJob(scheduledJob);
                  mScheduledTaskTracker.put(syncTaskDefId, new ScheduledTaskInfo(syncTaskDefId, jobId, scheduleString));
                  if(isLoggingDebug()) {
                    logDebug("success - addedScheduledJob - jobId=" + jobId + ", nextTime = " + new java.util.Date(scheduledJob.getNextJobTime()));  
                  }
               }                
          } catch(RuntimeException e) {
              logError("scheduleString="+scheduleString + "failed ", e);    
          } catch(PropertyValueParseException e) {
              logError("scheduleString="+scheduleString + "failed ", e);    
          }
          if(isLoggingDebug()) {
              logDebug("EXIT scheduleSyncTask");    
          }
       }
    }

    /**
     * This method unschedules a sync task after which it will not be run at the appropriate interval
     */
    public void unscheduleSyncTask(String pSyncTaskDefId) {
        if(isLoggingDebug()) {
            logDebug("ENTER unscheduleSyncTask");    
        }

        // The containment check, the tracker removal and the scheduler removal form one step under
        // the tracker lock, so two callers cannot both remove the same job. Ids that are not
        // tracked are ignored.
        synchronized(mScheduledTaskTracker) {
            if(mScheduledTaskTracker.containsKey(pSyncTaskDefId)) {
                if(isLoggingDebug()) {
                    logDebug("unscheduleSyncTask - found task in task tracker");    
                }
                ScheduledTaskInfo infoScheduledTask = (ScheduledTaskInfo) mScheduledTaskTracker.remove(pSyncTaskDefId);

                if(isLoggingDebug()) {
                    logDebug("unscheduleSyncTask jobId= " +
                            infoScheduledTask.getSyncTaskJobId());    
                }
                getScheduler().removeScheduledJob(infoScheduledTask.getSyncTaskJobId());
            }
        }
        if(isLoggingDebug()) {
            logDebug("EXIT unscheduleSyncTask");    
        }
        
        
    }
    public void unscheduleSyncTask(SyncTaskDefinition pSyncTaskDef) {
        unscheduleSyncTask(pSyncTaskDef.getId());
    }
    
    /**
     * interface for iterating SyncTaskDefinitions 
     */
    interface SyncTaskOperator {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SyncService.java#2 $$Change: 768601 $";

        void execute(SyncTaskDefinition pSyncTaskDefinition);
    }

    /**
     * Returns a Collection of CustomizationDataSelection objects for the
     * given extra config
     *
     * @param pConfig an ExtraConfig from a SyncTask or BaseSyncTask
     * @return a Collection of CustomizationDataSelection objects
     */
    private Collection customizationsOnExtraConfig(ExtraConfig pConfig) {
        Collection itemList = new ArrayList();
        if (pConfig != null) {
            try {
                itemList = getRepositoryHomes().
                    getBaseCustomizationDataSelectionHome().
                    findByExtraConfig(pConfig.getId());
            }
            catch (FinderException fe) { }
        }
        return itemList;
    }


    /**
     * Adds all items for a given ExtraConfig to a Collection of objects to
     * delete
     *
     * @param pConfig an ExtraConfig from a SyncTask or BaseSyncTask
     * @return the delete list
     */
    private ArrayList extraConfigDeleteList(ExtraConfig pConfig) {
        // A null config gives an empty list.
        ArrayList itemsToDelete = new ArrayList();
        if (pConfig != null) {
            itemsToDelete.addAll(customizationsOnExtraConfig(pConfig));
            itemsToDelete.add(pConfig);
        }
        return itemsToDelete;
    }

    @Override
    public void doStartService() throws ServiceException {
       // Setting the time before startup makes the blackout count from startup.
       if (!isAssumeSchedulingDutiesAtStartup()) {
           // If we don't assume them at start up, then they've been
           // effectively relinquished as of now.
           mRelinquishedSchedulingTime =
               new Date(System.currentTimeMillis());
       }
        super.doStartService();
        try {
            // Never assuming duties overrides assuming them at startup.
            if (isAssumeSchedulingDutiesAtStartup() && 
                    !isNeverAssumeSchedulingDuties()) {
                assumeSchedulingDuties();
            }
        } catch (SearchAdminException e) {
            throw new ServiceException(e);
        }
       
        // Cancel any indexing still recorded for each project.
        Collection projects = new ArrayList();
        // A failed project lookup leaves the empty list, so startup continues with nothing
        // cancelled.
        try {
            projects = getSearchProjectService().getSearchProjects();
        } catch (ObjectNotFoundException e) {
        }
        // Leftover indexing is cancelled for every project at startup, whether or not this
        // instance took scheduling duties.
        for (Object currProj : projects) {
            SearchProject project = (SearchProject) currProj;

            cancelIndexingByProject(project);
        }
    }

    @Override
    public void doStopService() throws ServiceException {
       try {
          // Stopping always releases the scheduling lock, so another instance can acquire it.
          relinquishSchedulingDuties();
       } catch (SearchAdminException e) {
          throw new ServiceException(e);
       }
    }

    /**
     * Generates a cloned SyncTask with the same value as the
     * BaseSyncTask.
     *
     * @param pBaseSyncTask the given BaseSyncTask
     * @param pIndex the new index to target
     * @return the newly generated and saved sync task
     */
    public SyncTask generateSyncTask(BaseSyncTask pBaseSyncTask, SearchIndex pIndex)
        throws SearchAdminException, PersistenceException, EJBException {
        // Delegates with a new empty map, no indexing plan and no advanced settings.
        return generateSyncTask(pBaseSyncTask, new HashMap(), null, pIndex, null);
    }


    /**
     * Generates a cloned SyncTask with the same value as the
     * BaseSyncTask.
     *
     * @param pBaseSyncTask the given BaseSyncTask
     * @param pMapOldToNew map of original items to their copies
     * @param pCustomIndexingPlan an optional indexing plan
     * @param pIndex the new index to target
     * @param pProperties optional advanced settings to apply to the new task
     * @return the newly generated and saved sync task
     */
    public SyncTask generateSyncTask(
            BaseSyncTask pBaseSyncTask,
            Map pMapOldToNew,
            CustomIndexingPlan pCustomIndexingPlan,
            SearchIndex pIndex,
            Properties pProperties)
        throws SearchAdminException, PersistenceException, EJBException {
        // One map is shared by every clone step, so an item copied once, such as a logical
        // partition or content source, is reused and not copied again. The map must already link
        // each original logical partition to its copy, as generateSyncTaskIndex fills it, because
        // cloneContent throws when a partition has no copy.
        Map oldToNewMap = pMapOldToNew;
        try {
            SyncTask newSyncTask = createSyncTask(pBaseSyncTask, pIndex);
            newSyncTask.getId();
            addToMap(oldToNewMap, pBaseSyncTask, newSyncTask);

            // Content is cloned before custom data and advanced settings. saveSyncTask runs only
            // after every step has succeeded.
            generateSyncTaskContent(pBaseSyncTask, newSyncTask, oldToNewMap);

            generateSyncTaskCustomData(pBaseSyncTask,  newSyncTask);

            if(pProperties != null){
            	ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(newSyncTask, pProperties);
            }
            saveSyncTask(newSyncTask);
            return newSyncTask;
        } catch (CreateException e) {
            throw new SearchAdminException(e);
        } catch (FinderException e) {
            throw new SearchAdminException(e);
        }
    }
    /**
     * Returns the index the new run works on. pMapOldToNew is passed on so the later content clone
     * can resolve partitions.
     */
    public SearchIndex generateSyncTaskIndex(BaseSyncTask pBaseSyncTask, 
            CustomIndexingPlan pCustomIndexingPlan,
            Map pMapOldToNew) throws SearchAdminException,
            RoutingRepositoryException {

        // Deploy-only and deploy-historical tasks do not index, so they reuse an existing index
        // instead of cloning one.
        boolean bDeployOnly = SyncTaskTypeEnum.getDeployOnly().equals(pBaseSyncTask.getTaskType().getEnum());
        boolean bDeployHistorical = SyncTaskTypeEnum.getDeployHistorical().equals(pBaseSyncTask.getTaskType().getEnum());
        SearchIndex indexOld;
        SearchIndex indexNew;
        // Create new Index.
        if (!(bDeployOnly || bDeployHistorical)) {
            // "Use existing partition" means incremental indexing on a copy of the project's
            // current index. Any other reuse option clones the project's index afresh. A
            // non-deploy task must have a reuse option set.
            if (SyncStepOptionOptionType.getPartitionUseExistingPartition().
                    equals(pBaseSyncTask.getPartitionReuseType().getOptionType())) {
                // Incremental indexation.
                indexOld = pBaseSyncTask.getSearchProject().
                getCurrentIndex();
                // Incremental indexing needs a current index to start from.
                if(indexOld == null) {
                    throw new SearchAdminException("Not old index, cannot incrementally index.");
                }
                SearchEnvironment indexingEnv = getSearchProjectService().
                        getIndexingEnvironmentForProject(pBaseSyncTask.getSearchProject());
                // With a custom plan the clone follows that plan. Both variants receive
                // pMapOldToNew.
                if(pCustomIndexingPlan == null){
                    indexNew = getRoutingSystemService().cloneIndexForIncremental(
                            indexingEnv, indexOld,
                            pMapOldToNew);
                }
                else {
                    indexNew = getRoutingSystemService().cloneIndexForCustom(
                            indexingEnv, indexOld,
                            pCustomIndexingPlan,
                            pMapOldToNew);
                    }                       
            } else {
                indexOld = pBaseSyncTask.getSearchProject().
                getIndex();
                indexNew = getRoutingSystemService().cloneIndexForFull(indexOld, 
                        pMapOldToNew);                    
            }            
        } else {
            // Deploy-only falls back to the project's current index when no source index is
            // chosen. Deploy-historical needs an explicit source index.
            indexOld = pBaseSyncTask.getSourceIndex();            
            if((bDeployOnly) && (indexOld == null)) {
                indexOld = pBaseSyncTask.getSearchProject().getCurrentIndex();
            }
            if(indexOld == null) {
                throw new SearchAdminException("No old index, cannot deploy.");                    
            }
            // The index and each of its partitions are mapped to themselves. The later content
            // clone then finds a copy for every partition and keeps the content on the same index.
            indexNew = indexOld;
            addToMap(pMapOldToNew,indexOld,indexNew);
            Iterator oldLps = indexNew.getLogicalPartitions().iterator();
            while(oldLps.hasNext()){
                LogicalPartition oldLp = (LogicalPartition)oldLps.next();
                addToMap(pMapOldToNew,oldLp,oldLp);
            }
        }       
        // Selections from another index only produce a warning, and cloning goes on with them.
        if ((!pBaseSyncTask.isIncludeAllContentSources()) && 
                (pBaseSyncTask.
                    getContentSourceSetSelections().size() != 0)) {
            Iterator iterCSSSelected = pBaseSyncTask.
            getContentSourceSetSelections().iterator();
            while (iterCSSSelected.hasNext()) {
                ContentSource csssCur =
                    (ContentSource) iterCSSSelected.next();
                if (csssCur.getParentLogicalPartition() != null) {
                    // Make sure the LogicalPartition's parent is the original Index,
                    // if that's the case, then we are OK
                    SearchIndex indexOfCSSS = csssCur.
                        getParentLogicalPartition().
                        getParentIndex();
                    if ((indexOfCSSS != null) &&
                            (!(indexOfCSSS.equals(indexOld)))) {
                        if (isLoggingWarning()) {
                            logWarning("Selection not from project.index in cloneSyncTask (" +
                                    indexOfCSSS +
                                    " != " + indexOld +
                                    ")");
                        }
                    }
                }
            }
        }
        return indexNew;
    }
    /**
     * Content and environment selections are copied as they are. generateSyncTaskContent later
     * clears the content selections and replaces them with clones on the new index.
     */
    private SyncTask createSyncTask(BaseSyncTask pBaseSyncTask, SearchIndex indexNew) throws EJBException, CreateException {
        SyncTask newSyncTask = getRepositoryHomes().getSyncTaskHome().create();
        newSyncTask.setStartTime(getToday());
        // Copy over properties.
        newSyncTask.setIndex(indexNew);
        newSyncTask.setTaskType(pBaseSyncTask.getTaskType());
        newSyncTask.setSubname(pBaseSyncTask.getSubname());
        newSyncTask.setBaseSyncTaskId(pBaseSyncTask.getId());
        newSyncTask.setSearchProject(pBaseSyncTask.getSearchProject());
        newSyncTask.setSourceIndex(pBaseSyncTask.getSourceIndex());
        newSyncTask.setLogicalPartitions(pBaseSyncTask.getLogicalPartitions());
        // Content/Env selection may come from old index. We can't translate that
        // here because we don't know the index mappings yet.
        newSyncTask.setContentSourceSetSelections(pBaseSyncTask.
            getContentSourceSetSelections());
        newSyncTask.setSearchEnvironmentSelections(pBaseSyncTask.
            getSearchEnvironmentSelections());
        newSyncTask.setStartTime(new Timestamp(System.currentTimeMillis()));
        newSyncTask.setIncludeAllContentSources(pBaseSyncTask.isIncludeAllContentSources());
        newSyncTask.setIncludeAllCustomData(pBaseSyncTask.isIncludeAllCustomData());
        newSyncTask.setPauseIndexing(pBaseSyncTask.isPauseIndexing());
        List syncStepDefs = pBaseSyncTask.getSyncSteps();
        Iterator iter = syncStepDefs.iterator();
        // Each step definition gets a fresh status with the definition's type and option, not
        // started and with zero errors. A new run never carries over a previous run's step state.
        while (iter.hasNext()) {
            SyncStepDefinition stepDef = (SyncStepDefinition) iter.next();
            SyncStepStatus newStepStatus =
                getRepositoryHomes().getSyncStepStatusHome().create();
            newStepStatus.setSyncStepDefinition(stepDef);
            newStepStatus.setStepOption(stepDef.getStepOption());
            newStepStatus.setSyncStepType(stepDef.getSyncStepType());
            // Clear status.
            newStepStatus.setStatus(SyncStepStatusStatus.getNotStarted());
            newStepStatus.setErrorCount(0);
            newSyncTask.getSyncSteps().add(newStepStatus);
        }
        return newSyncTask;
    }


    /**
     * Generates cloned customization data for the clone task.     
     * @param pBaseSyncTask the base sync task to use
     * @param newSyncTask the task being cloned
     * @throws EJBException
     * @throws FinderException
     * @throws PersistenceException
     * @throws SearchAdminException
     */
    private void generateSyncTaskCustomData(BaseSyncTask pBaseSyncTask, SyncTask newSyncTask)
            throws EJBException, FinderException, PersistenceException, SearchAdminException {
        pBaseSyncTask.isIncludeAllCustomData();

        // Copy any custom data selections, either all of the project's or
        // only those selected on the base task.
        Collection<BaseCustomizationDataSelection> baseCustomDataSList = new ArrayList();
        // With the all-custom-data flag the project's selections are cloned, otherwise only the
        // task's own. The clones are created against the base task.
        if(pBaseSyncTask.isIncludeAllCustomData()) {
            baseCustomDataSList =
                getRepositoryHomes().getProjectCustomizationDataSelectionHome().
                    findByProject(pBaseSyncTask.getSearchProject().getId());
        } else {
            baseCustomDataSList = pBaseSyncTask.getCustomDataSelections();
        }
        Iterator iterBCD = baseCustomDataSList.iterator();
        while (iterBCD.hasNext()) {
        	BaseCustomizationDataSelection bcdOld =
        		(BaseCustomizationDataSelection) iterBCD.next();
            SyncTaskCustomizationDataSelection stcdNew =
                cloneBCDSelectToSTCDSelect(bcdOld,
                    pBaseSyncTask);
            newSyncTask.getCustomDataSelections().add(stcdNew);
        }
    }

    /**
     * Gets a collection of {@link ContentSource} objects representing the content associated
     * to specified {@link BaseSyncTask}.
     * @param pBaseSyncTask the {@link BaseSyncTask} whose content has to be retrieved
     * @param pIncludeContentForDeployOnly a boolean flag that when is set to <code>true</code>
     * includes the {@link ContentSource} objects of the {@link LogicalPartition} objects
     * of the task's source index (or the project's current index). This flag only has an effect
     * for deploy only or deploy historical sync task types that don't include all content sources.
     * @return a collection of {@link ContentSource} objects
     * @throws SearchAdminException
     */
    public Collection<ContentSource> getBaseSyncTaskContent(BaseSyncTask pBaseSyncTask, boolean pIncludeContentForDeployOnly)
                                     throws SearchAdminException{
        try{
            Collection<ContentSource> content = new ArrayList<ContentSource>();
            
            if (pBaseSyncTask.isIncludeAllContentSources()) {
                // Use all ContentSourceSets from the Project.
                content.addAll(getSearchProjectService().getContentByProject(pBaseSyncTask.getSearchProject()));
            }else{
                // For indexing tasks the content is the union of three groups. These are the
                // selected content sources, every content source of each selected partition, and
                // all content sources targeting a selected partition that lost content sources
                // since the project's last snapshot.
                SyncTaskTypeEnum typeTask = pBaseSyncTask.getTaskType().getEnum();
                //Support for deploy only or deploy historical, where targeted content sources may be empty
                if( !SyncTaskTypeEnum.getDeployOnly().equals(typeTask) &&
                        !SyncTaskTypeEnum.getDeployHistorical().equals(typeTask) ) {
                    Collection<ContentSource> collCSSAll = getSearchProjectService().
                        getContentByProject(pBaseSyncTask.getSearchProject());

                    // Make sure we create a new collection for the additional ContentSource objects,
                    // so that we do not affect the BaseSyncTask instance contents.
                    Set<ContentSource> setCSSS = new HashSet<ContentSource>();

                    // Add all of the selected ContentSets.
                    setCSSS.addAll(pBaseSyncTask.getContentSourceSetSelections());
                    
                    // Add the ContentSets of each selected LogicalPartition.
                    Set<LogicalPartition> lps = pBaseSyncTask.getLogicalPartitions();
                    for (LogicalPartition logPart : lps) {
                        Collection<ContentSource> partContent = 
                            getSearchProjectService().getContentSourcesByPartition(logPart);
                        setCSSS.addAll(partContent);
                    }
                    
                    // The same set is passed as both source and destination. The partitions to
                    // check are collected from it before anything is added, and additions are
                    // drawn from collCSSAll, so the set is never iterated while it grows.
                    addContentSourcesThatTargetLossyLogicalPartitions(pBaseSyncTask.getSearchProject(),
                            setCSSS,
                            collCSSAll,
                            setCSSS);
                    content.addAll(setCSSS);
                    
                } else if (pIncludeContentForDeployOnly) {
                    // We need to populate the ContentSourcesSet because this syncTask doesn't run indexation
                    SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();                    
                    // Deploy content comes from the chosen source index, or the project's current
                    // index when none is set. One of them must exist.
                    SearchIndex index = pBaseSyncTask.getSourceIndex();
                    if(index == null) {
                        index = pBaseSyncTask.getSearchProject().getCurrentIndex();
                    }
                    List<LogicalPartition> lps = index.getLogicalPartitions();
                    for (LogicalPartition logicalPartition : lps) {
                        content.addAll(searchProjectService.getContentSourcesByPartition(logicalPartition));
                    }
                }
            }
            return content;
        }catch (FinderException e) {
            throw new SearchAdminException(e);
        }
    }
    
    
    /**
     * Generates cloned content for the cloned task, including the content of
     * deploy only and deploy historical tasks.
     * See {@link SyncService#getBaseSyncTaskContent(BaseSyncTask, boolean)}
     * @param pBaseSyncTask the base sync task that is used
     * @param newSyncTask the task being cloned
     * @param pMapOldToNew map of original items to their copies
     * @throws SearchAdminException
     */
    private void generateSyncTaskContent(BaseSyncTask pBaseSyncTask, SyncTask newSyncTask,
            Map pMapOldToNew)
        throws SearchAdminException {
        // The selections copied from the base task in createSyncTask point at the original items.
        // Clearing them first leaves only the clones.
        newSyncTask.getContentSourceSetSelections().clear();

        // Deploy content is requested here, so deploy-only and deploy-historical runs also get
        // content selections.
        Collection<ContentSource> content = getBaseSyncTaskContent(pBaseSyncTask, true);
        for(ContentSource cs : content) {
            ContentSource cssNew = cloneContent(pMapOldToNew, cs);
            newSyncTask.getContentSourceSetSelections().add(cssNew);
        }
    }


    /**
     * Returns a cloned SyncTaskCustomizationDataSelection copied from the
     * given BaseCustomizationDataSelection.     
     * @param bcds the source BaseCustomizationDataSelection
     * @param pBaseSyncTask the base sync task the clone is created for
     * @return the cloned version of the source
     * @throws SearchAdminException
     * @throws PersistenceException
     * @throws EJBException
     * @throws FinderException
     */
    SyncTaskCustomizationDataSelection cloneBCDSelectToSTCDSelect(
            BaseCustomizationDataSelection bcds,
            BaseSyncTask pBaseSyncTask)
        throws SearchAdminException, PersistenceException, EJBException, FinderException {
        try {
        	// The clone is created against the base task with the original's adapter id and
        	// customization type. Its shared id, extra config and members are taken from the
        	// original.
        	SyncTaskCustomizationDataSelection stcdsNew =
                getContentService().createSyncTaskCustomizationDataSelection(
                    bcds.getContentSourceAdapter().getId(),
                    pBaseSyncTask,
                    CustomizationType.getEnumFromString(bcds.getCustomizationDataType()),
                    null);
            stcdsNew.setSharedId(bcds.getSharedId());
            // Get and set extra config.
            stcdsNew.setExtraConfig(bcds.getExtraConfig());
            // Get and set the memebers collection.
            stcdsNew.setMembers(bcds.getMembers());
            return stcdsNew;
        } catch (CreateException e) {
            throw new SearchAdminException(e);
        }
    }


    /**
     * Creates a new error item for the given step.
     *
     * @param pStatus the status of the step to associate the new error with
     * @return a new error
     * @throws SearchAdminException
     */
    public SyncStepStatusError createError(SyncStepStatus pStatus)
        throws SearchAdminException {
        try {
            SyncStepStatusError error =
                getRepositoryHomes().getSyncStepStatusErrorHome().create();
            // The error is linked from both sides and stamped with the current time.
            pStatus.getErrors().add(error);
            error.setSyncStepStatus(pStatus);
            error.setOccurredTime(new Timestamp(System.currentTimeMillis()));
            return error;
        } catch (CreateException e) {
            throw new SearchAdminException(e);
        }
    }


    /**
     * Finds the sync step by the given unique ID.
     *
     * @param pId the id of the sync step to fetch
     * @return the status object matching the id
     * @throws ObjectNotFoundException
     */
    public SyncStepStatus getSyncStepStatusById(String pId)
            throws ObjectNotFoundException {
        try {
            return getRepositoryHomes().
                getSyncStepStatusHome().
                findByPrimaryKey(pId);
        }
        catch (FinderException e) {
            throw new ObjectNotFoundException("SyncStepStatus not found", e, pId, "SyncStepStatus");
        }
    }


    /**
     * Returns a ContentSource copied (cloned) from the specified source item.
     *
     * <p>This method copies the item into the cloned logical partition and
     * copies its content source set customization data selections. Copies
     * already made are taken from the map.
     * </p>
     *
     * @param pOldToNewMap a translation map of original items to the copies
     *        made so far
     * @param pCSS the base content source to clone
     * @return the cloned content source
     * @throws SearchAdminException to wrap interior exceptions
     */
    ContentSource cloneContent(
            Map pOldToNewMap,
            ContentSource pCSS)
            throws SearchAdminException
    {
        // A content source already cloned during this run is returned as it is. A source reachable
        // through several selections is therefore copied once.
        ContentSource cssNew =
            (ContentSource) pOldToNewMap.get(pCSS);
        if (cssNew != null) {
            return cssNew;
        }
        LogicalPartition lpNew = null;

        // Content without a parent partition is cloned with a null partition.
        if (pCSS.getParentLogicalPartition() != null) {
            lpNew =
                getNewLogicalPartition(
                    pCSS.getParentLogicalPartition(),
                    pOldToNewMap);
            // The map holds neither a copy of the partition nor a partition with its shared id.
            // The index must be cloned before the content.
            if (lpNew == null) {
                throw new RuntimeException("Failed to find cloned LogicalPartition");
            }
        }
        try {
            // Build new ContentSourceSet.
            cssNew = getContentService().
                cloneContentForIndexing(lpNew, pCSS);

            // Copy ContentSourceSetCustomizationData items as well. If a CSA item
            // has already been copied, then we use the copy in
            // the new ContentSourceSetCustomizationData
            List custSelections =
                pCSS.getCustomizationDataSelections();
            Iterator iterCDS =
                custSelections.iterator();
            while (iterCDS.hasNext()) {
                ContentSourceSetCustomizationDataSelection cdsOrig =
                    (ContentSourceSetCustomizationDataSelection) iterCDS.next();
                // An adapter already copied in this run is reused. Otherwise the new selection
                // points at the original adapter.
                ContentSourceAdapter csaCopy =
                    (ContentSourceAdapter)
                        getOrigOrCopy(pOldToNewMap, cdsOrig.getContentSourceAdapter());

                // Create the copied selection and record it in the map.
                ContentSourceSetCustomizationDataSelection cdsCopy =
                    getContentService().
                        createContentSourceSetCustomizationDataSelection(
                            csaCopy.getId(),
                            cssNew.getId(),
                            null,
                            cdsOrig.getCustomizationDataType());
                cdsCopy.getMembers().addAll(cdsOrig.getMembers());
                cdsCopy.setExtraConfig(cdsOrig.getExtraConfig());
                cdsCopy.setSharedId(cdsOrig.getSharedId());
                // pCSS is recorded only after all its selections are cloned. If an exception
                // occurs, it stays out of the map.
                addToMap(pOldToNewMap, cdsOrig, cdsCopy);
            }
            addToMap(pOldToNewMap, pCSS, cssNew);
        }
        catch (FinderException e) {
            throw new SearchAdminException(e);
        }
        catch (CreateException e) {
            throw new SearchAdminException(e);
        }
        return cssNew;
    }


    /**
     * Returns the clone of pOldLP.
     *
     * @param pOldLP a {@link LogicalPartition} value that was copied to the
     *        cloned search index
     * @param pOldToNewMap map of original objects to their copies
     * @return the cloned result, or null if none is found
     */
    public LogicalPartition getNewLogicalPartition(
            LogicalPartition pOldLP,
            Map pOldToNewMap) {

        LogicalPartition lpFound =
            (LogicalPartition) pOldToNewMap.get(pOldLP);
        if (lpFound != null) {
            // Normal case.
            return lpFound;
        }
        // Fall back to a copy with the same shared id.
        Iterator iterNews =
            pOldToNewMap.values().iterator();
        String strSharedId = pOldLP.getSharedId();
        while (iterNews.hasNext()) {
            Object objCur = iterNews.next();
            if (objCur instanceof LogicalPartition) {
                LogicalPartition lpCur =
                    (LogicalPartition) objCur;
                if (strSharedId.equals(
                        lpCur.getSharedId())) {
                    lpFound = lpCur;
                    return lpFound;
                }
            }
        }
        return lpFound;
    }


    /**
     * Adds a key and value to a Map if the Map is not null.
     *
     * @param pMap the map to fill
     * @param pOriginal the key
     * @param pCopy the value
     */
    private void addToMap(Map pMap, Object pOriginal, Object pCopy) {
        // With a null map nothing is recorded. cloneContent and getOrigOrCopy still need a
        // non-null map.
        if (pMap != null) {
            pMap.put(pOriginal, pCopy);
        }
    }


    /**
     * Returns either a copy of an object or else the original object itself.
     *
     * @param pMap a map to check
     * @param pOriginal the object that was copied over
     * @return either a copy of the object or else the object itself
     */
    private Object getOrigOrCopy(Map pMap, Object pOriginal) {
        // A key mapped to null also returns the original.
        Object pFound = pMap.get(pOriginal);
        if (pFound == null) {
            return pOriginal;
        }
        return pFound;
    }

    /**
     * Setting a definition id clones its index and generates a sync task from its base task.
     */
    public void setTestCloneById(String pSyncTaskDefId)
        throws SearchAdminException, ObjectNotFoundException,
            PersistenceException, EJBException, RoutingRepositoryException {
        SyncTaskDefinition syncTaskDef = getSyncTaskDefinitionById(pSyncTaskDefId);
        SearchIndex indexNew = generateSyncTaskIndex(syncTaskDef.getBaseSyncTask(), null, new HashMap());
        generateSyncTask(syncTaskDef.getBaseSyncTask(), indexNew);
    }
    public String getTestCloneById() { return null; }


    /**
     * Attempts to acquire this service's scheduling lock. Has no effect (other than returning true) if we already own the
     * scheduling lock.
     *
     * @return Whether or not the scheduling lock has been acquired.
     * @throws SearchAdminException If a problem acquiring the lock (other than a time out attempting to do so) occurrs.
     */
    protected synchronized boolean acquireSchedulingLock() throws SearchAdminException {
        // Once this instance holds the lock, no further lock manager call is made and the result
        // is true.
        if (mOwnsSchedulingLock) {
            return true;
        }
        try {
            // A write lock under one fixed name, owned by this service, means only one service
            // sharing the lock manager holds scheduling duties at a time. A timeout means another
            // owner holds it and is reported as false. A deadlock is wrapped and thrown.
            getClientLockManager().acquireWriteLock(SCHEDULING_LOCK_NAME,
                this,
                10l);
            // The flag is set only after the lock manager grants the lock, so getOwnsScheduleLock
            // never reports ownership that was not obtained.
            mOwnsSchedulingLock = true;
            return true;
        } catch (DeadlockException e) {
            throw new SearchAdminException(e);
        } catch (TimeExceededException e) {
            return false;
        }
    }

    /**
     * Attempts to relinquish this service's scheduling lock. Has no effect (other than returning false)
     * if we do not own the scheduling lock.
     * @return Whether or not the scheduling lock has been relinquished.
     * @throws SearchAdminException If an exception is encountered while releasing the lock.
     */
    protected synchronized boolean releaseSchedulingLock() throws SearchAdminException {
        if (!mOwnsSchedulingLock) {
            return false;
        }
        try {
            getClientLockManager().releaseWriteLock(
                SCHEDULING_LOCK_NAME, this);
            // The flag is cleared only after a successful release. If the release throws, the flag
            // stays true.
            mOwnsSchedulingLock = false;
            return true;
        } catch (LockManagerException e) {
            throw new SearchAdminException(e);
        }
    }

    /**
     * scheduleSyncTasks runs even when the lock was already owned, so calling this again also
     * refreshes every scheduled job.
     */
    public synchronized void assumeSchedulingDuties() throws SearchAdminException {
        if (mOwnsSchedulingLock) {
            if(isLoggingDebug()) {
                logDebug("Already own scheduling lock. No new duties to assume.");
            }
        } else {
            // A timed-out acquisition is not an error. performScheduledTask calls this again on
            // its next run.
            if (!acquireSchedulingLock()) {
                // Couldn't acquire the lock.
                // Just return until this method is invoked again.
                return;
            } else {
                if(isLoggingInfo()) {
                    logInfo("Assuming synchronization scheduling duties.");
                }
            }
        }

        scheduleSyncTasks();
    }

    public synchronized void relinquishSchedulingDuties() throws SearchAdminException {        
        // The relinquish time is recorded before the ownership check. Even a call on an instance
        // that owns nothing starts a new reassumption blackout.
        mRelinquishedSchedulingTime = new Date(System.currentTimeMillis());

        if(!mOwnsSchedulingLock) {
            if(isLoggingDebug()) {
                logDebug("Not relinquishing scheduling duties, because not currently owned");
            }
            
        }
        if(isLoggingInfo()) {
            logInfo("Relinqushing scheduling duties.");
        }
        // Jobs are removed while the lock is still held. An instance that acquires the lock next
        // never finds this instance's jobs still registered.
        unscheduleSyncTasks();
        releaseSchedulingLock();
        if(isLoggingInfo()) {
            logInfo("Scheduling duties relinquished. " +
                    "Currently executing synchronizations may still run to completion.");
        }
    }

    /**
     * Used to periodically attempt to acquire this services scheduling lock.
     * If the lock is already owned, the sync tasks are rescheduled; otherwise,
     * unless scheduling duties are never to be assumed, they are assumed once
     * the post relinquish blackout period has passed.
     */
    public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
        try {
            // An owner reschedules on every run. This picks up definitions that were added,
            // edited, disabled or deleted since the last run.
            if (getOwnsScheduleLock()) {
                scheduleSyncTasks();
            } else {
                // We don't own the lock. Maybe try to acquire it.
                if (!isNeverAssumeSchedulingDuties()) {
                    Date dateRelinquished = getRelinquishedSchedulingTime();
                    boolean bShouldAssume = true;
                    // A blackout of zero or less, or no recorded relinquish time, lets the lock be
                    // tried on this run.
                    if (getNumMinutesPostRelinquishSchedulingReassumptionBlackout() > 0 &&
                        dateRelinquished != null) {
                        long millisSinceRelinquish =
                            System.currentTimeMillis() - dateRelinquished.getTime();
                        // The blackout is computed in int arithmetic. The default of 10 minutes
                        // gives 10 * 1000 * 60 = 600,000 ms. The setting must stay below 35,792
                        // minutes for the product to fit in an int.
                        if (millisSinceRelinquish < getNumMinutesPostRelinquishSchedulingReassumptionBlackout() * 1000 * 60) {
                            // Time from the relinquished time is within the
                            // blackout period.
                            // So we don't want to assume scheduling duties.
                            bShouldAssume = false;
                            if(isLoggingDebug()) {
                                logDebug("Not assuming scheduling duties, because still in "+
                                         "post relinquishing blackout.");
                            }
                        }
                    }
                    if (bShouldAssume) {
                        assumeSchedulingDuties();
                    }                       
                }                
            }
        } catch (SearchAdminException e) {
            // Errors are logged and not rethrown, so one failed attempt does not stop the periodic
            // job from running again.
            logError(e);
        }
    }


    /**
     * For each logical partition that lost content sources and is targeted by
     * one of pSourceContentSources, adds all content sources of
     * pAllContentSources targeting that logical partition (by shared id) to
     * pDestContentSources.
     *
     * @param pSearchProject the project holding the previous assignment of
     *        content sources to logical partitions
     * @param pSourceContentSources the selected content sources
     * @param pAllContentSources all the content sources of the project
     * @param pDestContentSources a collection to which to add the content
     *        sources
     */
    protected void addContentSourcesThatTargetLossyLogicalPartitions(
            SearchProject pSearchProject,
            Collection pSourceContentSources,
            Collection pAllContentSources, 
            Collection pDestContentSources) {
        // With no selected content there is nothing to extend.
        if (pSourceContentSources.size() == 0) {
            return;
        }
        Set setSourceLogicalPartitions = new HashSet();
        Iterator iterSourceContentSources =
            pSourceContentSources.iterator();
        while (iterSourceContentSources.hasNext()) {
            ContentSource csCur = (ContentSource)
                iterSourceContentSources.next();
            // Partitions are matched against the lossy list by object equality here, while
            // lossiness itself is decided by shared id.
            setSourceLogicalPartitions.add(csCur.getParentLogicalPartition());
        }
        List listLossyLogicalPartitions =
            getTargetLogicalPartitionsThatLostContentSources(pSearchProject,
                                                             pSourceContentSources,
                                                             pAllContentSources);
        if (listLossyLogicalPartitions.size() != 0) {
            Iterator iterLPs = listLossyLogicalPartitions.iterator();
            while (iterLPs.hasNext()) {
                LogicalPartition lpCur =
                    (LogicalPartition) iterLPs.next();
                if (setSourceLogicalPartitions.contains(lpCur)) {
                    addContentSourcesThatTargetLogicalPartition(pAllContentSources,
                                                                pDestContentSources,
                                                                lpCur);
                }
            }
        }

    }

    /**
     * Adds the content sources targeting the argument logical partition (by
     * shared id) to pDestContentSources, unless already present.
     *
     * @param pAllContentSources a collection of all content sources that
     *        are in scope for the operation
     * @param pDestContentSources the collection to add to
     * @param pLogicalPartition the lossy logical partition that should be
     *        targeted by the added content sources
     */
    protected void addContentSourcesThatTargetLogicalPartition(
            Collection pAllContentSources,
            Collection pDestContentSources,
            LogicalPartition pLogicalPartition) {
        Iterator iterSourceContentSources =
            pAllContentSources.iterator();
        String strSharedLPId = pLogicalPartition.getSharedId();
        while (iterSourceContentSources.hasNext()) {
            ContentSource csCur = (ContentSource)
                iterSourceContentSources.next();
            // Matching is by shared id, so a content source whose partition is a different object
            // with the same shared id is added too. The contains check keeps list destinations
            // free of duplicates.
            if( strSharedLPId.
                equals(csCur.getParentLogicalPartition().getSharedId()) &&
                ! pDestContentSources.contains(csCur) ) {
                if(isLoggingDebug()) {
                    logDebug("Adding content source "+csCur+
                        " because targets lossy logical partition "+
                        pLogicalPartition);
                }
                pDestContentSources.add(csCur);
            }
        }
    }


    /**
     * Returns the logical partitions targeted by pTargetContentSources whose
     * previously recorded content sources (by shared id) are not all among
     * the content sources in pAllContentSources targeting them.
     *
     * @param pSearchProject the project holding the previous assignment of
     *        content sources to logical partitions
     * @param pTargetContentSources the content sources whose logical
     *        partitions are checked
     * @param pAllContentSources all the content sources currently in use
     * @return a list of logical partitions that lost content sources
     */
    public List getTargetLogicalPartitionsThatLostContentSources(
            SearchProject pSearchProject,
            Collection pTargetContentSources,
            Collection pAllContentSources) {
        // A partition is lossy when its previously recorded content sources are not all among the
        // current ones. A snapshot of {A, B} with current {A, C} is lossy because B is gone. A
        // snapshot of {A} with current {A, C} is not lossy, since C was only added.
        ArrayList listLossyLogicalPartitions = new ArrayList();

        // Take the snapshot of shared logical partition ID to shared
        // content set IDs.
        Map mapOldSharedLogicalPartitionIdToSharedContentSetIds =
            createSharedLogicalPartitionIdToSharedContentSetIdsMap(
                pSearchProject.getSharedContentSourceIdToTargetIds());

        // Create the new map.
        Map mapNewSharedLogicalPartitionIdToSharedContentSetIds =
            new HashMap();

        Map mapSharedLogicalParitionIdsToNewLogicalPartitions =
            new HashMap();

        // Fill up new shared logical partition ID to shared content set ID
        // map from the current content sources.
        Iterator iterContentSources =
            pAllContentSources.iterator();
        while(iterContentSources.hasNext()) {
            ContentSource csCur = (ContentSource)
                iterContentSources.next();
            LogicalPartition lpTarget =
                csCur.getParentLogicalPartition();
            // Every content source in pAllContentSources must have a parent partition.
            String strSharedLogicalPartitionId = lpTarget.getSharedId();
            mapSharedLogicalParitionIdsToNewLogicalPartitions.
                put(strSharedLogicalPartitionId, lpTarget);
            Set setFound =
                (Set) mapNewSharedLogicalPartitionIdToSharedContentSetIds.
                get(strSharedLogicalPartitionId);
            if (setFound == null) {
                setFound = new HashSet();
                mapNewSharedLogicalPartitionIdToSharedContentSetIds.
                    put(strSharedLogicalPartitionId, setFound);
            }
            setFound.add(csCur.getSharedId());
        }

        // Compare old and new content sets of each targeted logical partition.
        Iterator iterTargetContentSources =
            pTargetContentSources.iterator();
        while(iterTargetContentSources.hasNext()) {
            ContentSource csCur = (ContentSource)
                iterTargetContentSources.next();
            LogicalPartition lpTarget =
                csCur.getParentLogicalPartition();
            String strSharedLogicalPartitionId = lpTarget.getSharedId();
            // Each target's partition shared id must also appear among pAllContentSources, or the
            // new set is null. A partition with no snapshot entry is never lossy.
            Set setNewContentSets =
                (Set) mapNewSharedLogicalPartitionIdToSharedContentSetIds.
                get(strSharedLogicalPartitionId);
            Set setOldContentSets =
                (Set) mapOldSharedLogicalPartitionIdToSharedContentSetIds.
                get(strSharedLogicalPartitionId);
            if ((setOldContentSets != null) &&
                (!(setOldContentSets.equals(setNewContentSets))) &&
                (!(setNewContentSets.containsAll(setOldContentSets)))) {
                // Only register a lossy partition if the set of new
                // ids doesn't completely contain all of the old ids.
                if (!listLossyLogicalPartitions.contains(lpTarget)) {
                    listLossyLogicalPartitions.add(lpTarget);
                }
            }
        }

        return listLossyLogicalPartitions;
    }


    /**
     * Returns a map of shared logical partition IDs to shared content source
     * set IDs.
     *
     * @param pSharedContentSetIdToContentSourceTargetIds map of shared content
     *        set IDs to their target IDs
     * @return a map of shared logical partition IDs to shared content source
     *         set IDs
     */
    protected Map createSharedLogicalPartitionIdToSharedContentSetIdsMap(
            Map pSharedContentSetIdToContentSourceTargetIds) {
        // Loop through the argument map and group the shared content set ids
        // by the shared logical partition id each one targets.
        Iterator iterEntries =
            pSharedContentSetIdToContentSourceTargetIds.entrySet().iterator();
        // Groups shared content set ids by their target partition. For example {cs1 → lp1, cs2 →
        // lp1, cs3 → lp2} gives {lp1 → {cs1, cs2}, lp2 → {cs3}}.
        Map mapNew = new HashMap();
        while (iterEntries.hasNext()) {
            Map.Entry entryCur = (Map.Entry) iterEntries.next();
            String strSharedContentSetId = (String) entryCur.getKey();
            ContentSourceTargetIds csti = (ContentSourceTargetIds)
                entryCur.getValue();
            String strSharedLogicalPartitionId = csti.getSharedLogicalPartitionId();
            Set setFound =
                (Set) mapNew.get(strSharedLogicalPartitionId);
            if (setFound == null) {
                setFound = new HashSet();
                mapNew.put(strSharedLogicalPartitionId, setFound);
            }
            setFound.add(strSharedContentSetId);
        }
        return mapNew;
    }
    
    /**
     * Cancels indexing for the given project. If the indexer has no indexing
     * thread to cancel for the project, indexing is cancelled on the project's
     * indexing environments and the remaining steps of the recent sync tasks
     * are marked as cancelled.
     *
     * @param pProject the project to cancel indexing for
     */
    public void cancelIndexingByProject(SearchProject pProject) {
        // This runs only when the indexer had no thread for the project. Each indexing environment
        // is then cancelled once per recent task, and each task's remaining steps are marked
        // cancelled, and a task with no end time yet gets an end time of now. A project without an
        // indexing environment leaves its tasks unchanged.
        if(!getIndexLoader().cancelIndexingThreadByProjectId(pProject.getId())){
            Collection tasks = this.getRecentSyncTasks(pProject);
            // Cancel the search engines that were used for each task.
            Set searchEnvs = pProject.getSearchEnvironments();
            Iterator iter = tasks.iterator();
            SearchEnvironment searchEnv;
            SyncTask task;        
            while (iter.hasNext()) {
                task = (SyncTask) iter.next();
                for(Object currSearchEnv : searchEnvs) {
                    searchEnv = (SearchEnvironment) currSearchEnv;
                    if (SearchEnvironmentEnvType.getIndexing().equals(searchEnv.getEnvType())) {
                        getRoutingSystemService().cancelIndexing(searchEnv);
                        getIndexLoader().setRemainingSyncStepStatuses(task, SyncStepStatusStatus.getCancelled());
                        if (task.getEndTime() == null) {
                            task.setEndTime(new Timestamp(System.currentTimeMillis()));
                        }
                    }
                }
            }
        }
    }


    public String getLossyLogicalPartitionsForProject() { return null; }
    /**
     * Setting a project id prints its content sources and its lossy partitions to standard output,
     * comparing the project's content with itself.
     */
    public void setLossyLogicalPartitionsForProject(String pProjectId)
        throws ObjectNotFoundException {
        SearchProject searchProject = getSearchProjectService().getSearchProjectById(pProjectId);
        Collection contentSources = getSearchProjectService().getContentByProject(searchProject);

        System.out.println("contentSources = " + contentSources);

        List lossyLPs = getTargetLogicalPartitionsThatLostContentSources(
            searchProject, contentSources, contentSources);

        System.out.println("lossyLPs = " + lossyLPs);
    }


    /**
     * Returns whether the values of a sync task form a workflow that can be
     * executed by the indexer.
     *
     * <p>A sync task that is of type <code>CUSTOM</code> is
     * not valid. Otherwise the task is valid if it includes all content
     * sources, or if its post index customization option is
     * <code>USEEXISTING</code>.
     * </p>
     *
     * @param pBaseSyncTask the task to check
     * @return whether the task is valid
     */
    public boolean isBaseSyncTaskValid(BaseSyncTask pBaseSyncTask)
    {
        if (SyncTaskTypeEnum.getCustom().equals(pBaseSyncTask.getTaskType().getEnum())) {
            return false;
        }
        if (pBaseSyncTask.isIncludeAllContentSources()) {
            return true;
        }
        // When not all content sources are included, the post-index customization option must be
        // "use existing". Partial content with "load latest" is therefore invalid.
        return (
            SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().equals(
                pBaseSyncTask.getPostIndexCustomization().getOptionType()));
    }


    public boolean isSyncTaskUsingCleanPartition(BaseSyncTask pSyncTask) {

        // A task without a reuse option counts as not using a clean partition.
        if (pSyncTask.getPartitionReuseType() == null) {
            return false;
        }

        return SyncStepOptionOptionType.getPartitionUseCleanPartition().
            equals(pSyncTask.getPartitionReuseType().getOptionType());
    }


    /**
     * Maps the current state of a sync task's step statuses to a general status value.
     *
     * @param pSyncTask the sync task to map
     * @return a general status value
     */
    public SyncStepStatusStatus getSyncTaskGeneralStatus(SyncTask pSyncTask) {
        
        // Deferred outranks every step status.
        if (SyncTaskStatus.getDeferred().equals(pSyncTask.getStatus())) {
            return SyncStepStatusStatus.getDeferred();
        }
        
        List<SyncStepStatus> syncSteps = pSyncTask.getSyncSteps();
        // A task with no steps is reported as skipped.
        if (syncSteps.isEmpty()) {
            return SyncStepStatusStatus.getSkipped();
        }
        
        boolean failed = false;
        boolean cancelled = false;
        boolean waitingOnUserInput = false;
        boolean allNotStarted = true;
        boolean allSucceeded = true;
        for (SyncStepStatus syncStepStatus : syncSteps) {
            if (SyncStepStatusStatus.getFailed().equals(syncStepStatus.getStatus())) {
                failed = true;
            } else if (SyncStepStatusStatus.getCancelled().equals(syncStepStatus.getStatus())) {
                cancelled = true;
            } else if (SyncStepStatusStatus.getWaitingOnUserInput().equals(syncStepStatus.getStatus())) {
                waitingOnUserInput = true;
            }
            if (!SyncStepStatusStatus.getSucceeded().equals(syncStepStatus.getStatus())) {
                allSucceeded = false;
            }
            if (!SyncStepStatusStatus.getNotStarted().equals(syncStepStatus.getStatus())) {
                allNotStarted = false;
            }
        }
        
        // After the loop the order of precedence is: all not started, then no end time (in
        // progress), then failed, cancelled, waiting on user input, and all succeeded. A single
        // failed step outranks any cancelled ones.
        if (allNotStarted) {
            return SyncStepStatusStatus.getNotStarted();
        }
        
        if (pSyncTask.getEndTime() == null) {
            return SyncStepStatusStatus.getInProgress();
        }
        
        if (failed) {
            return SyncStepStatusStatus.getFailed();
        }
        
        if (cancelled) {
            return SyncStepStatusStatus.getCancelled();
        }
        
        if (waitingOnUserInput) {
            return SyncStepStatusStatus.getWaitingOnUserInput();
        }
        
        if (allSucceeded) {
            return SyncStepStatusStatus.getSucceeded();
        }
        
        // An ended task whose steps are not all succeeded and include no failed, cancelled or
        // waiting step is reported in progress. One example is succeeded plus skipped.
        return SyncStepStatusStatus.getInProgress();
    }

    /**
     * Return a list of sync tasks which are in status {@link SyncStepStatusStatus#getInProgress()},
     * {@link SyncStepStatusStatus#getNotStarted()}, {@link SyncStepStatusStatus#getWaitingOnUserInput()}
     * @param pProjectId the id of the project in which the sync task should be checked
     * @return the list of recent sync tasks in the mentioned statuses (empty if there are none),
     * or {@code null} if the project has no sync task history or there is no project with the specified id.
     */
    public List<SyncTask> getActiveSyncTasks(String pProjectId) {
        List<SyncTask> result = null;
        try {
            SearchProject project = getSearchProjectService().getSearchProjectById(pProjectId);
            // Null means the project is unknown or has no history. An empty list means it has
            // history but nothing active.
            if (!getSyncTaskHistory(project).isEmpty()) {
                result = new ArrayList<SyncTask>();
                Collection<SyncTask> syncTasks = getRecentSyncTasks(project);
                for (SyncTask syncTask : syncTasks) {
                    SyncStepStatusStatus syncTaskGeneralStatus = getSyncTaskGeneralStatus(syncTask);
                    if (SyncStepStatusStatus.getInProgress().equals(syncTaskGeneralStatus) ||
                            SyncStepStatusStatus.getWaitingOnUserInput().equals(syncTaskGeneralStatus) ||
                            SyncStepStatusStatus.getNotStarted().equals(syncTaskGeneralStatus)) {
                        result.add(syncTask);
                    }
                }
            }
        } catch (ObjectNotFoundException e) {
            vlogError(e, "There is no project with id: {0}", new Object[]{pProjectId});
        }
        return result;
    }

    /**
     * Return the first active sync task among the project's recent sync tasks.
     * @param pProjectId the project id
     * @return an active sync task, or {@code null} if no one found for the project
     */
    public SyncTask getLastActiveSyncTask(String pProjectId) {
        try {
            SearchProject project = getSearchProjectService().getSearchProjectById(pProjectId);
            Collection<SyncTask> syncTasks = getRecentSyncTasks(project);
            // The first match in the order returned by getRecentSyncTasks is returned, so which
            // task counts as last depends on that order.
            for (SyncTask syncTask : syncTasks) {
                SyncStepStatusStatus syncTaskGeneralStatus = getSyncTaskGeneralStatus(syncTask);
                if (SyncStepStatusStatus.getInProgress().equals(syncTaskGeneralStatus) ||
                        SyncStepStatusStatus.getWaitingOnUserInput().equals(syncTaskGeneralStatus) ||
                        SyncStepStatusStatus.getNotStarted().equals(syncTaskGeneralStatus)) {
                    return syncTask;
                }
            }
        } catch (ObjectNotFoundException e) {
            vlogError(e, "There is no project with id: {0}", new Object[]{pProjectId});
        }
        return null;
    }
}
