package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.DuplicateProjectNameException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.DuplicateTargetTypeAndContentLabelException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.searchadmin.utils.CopyUtil;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * A form handler responsible for creating a new search project in the repository
 */
public class ManageProjectFormHandler extends SearchAdminFormHandler
{
	/**
	 * The version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler.java#2 $$Change: 768601 $"; //$NON-NLS-1$
	
	/**
	 * The search project id request parameter name
	 */
	private final static String PROJECT_ID_PARAMETER_NAME = "projectId"; //$NON-NLS-1$
	
	/**
	 * The action request parameter name
	 */
	private final static String ACTION_PARAMETER_NAME = "action"; //$NON-NLS-1$
	
	/**
	 * The new project action request parameter value
	 */
	private final static String NEW_ACTION_PARAMETER = "new"; //$NON-NLS-1$

	/**
	 * The edit project action request parameter value
	 */
	private final static String EDIT_ACTION_PARAMETER = "edit"; //$NON-NLS-1$
	
	/**
	 * The copy project action request parameter value
	 */
	private final static String COPY_ACTION_PARAMETER = "copy"; //$NON-NLS-1$
	
	/**
	 * The key for the first copy project name template
	 */
	private final static String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate"; //$NON-NLS-1$

	/**
	 * The key for the copy project name template
	 */
	private final static String COPY_TEMPLATE_KEY = "copyTemplate"; //$NON-NLS-1$
	
	/**
	 * The project id
	 */
	private String mProjectId;
	
	/**
	 * The project name
	 */
	private String mProjectName;
	
	/**
	 * The project description
	 */
	private String mProjectDescription;
	
	/**
	 * The target type
	 */
	private String mTargetType;
	
	/**
	 * The primary environment id
	 */
	private String mPrimaryEnvironmentId;
	
	/**
	 * The action name (new, edit, copy)
	 */
	private String mAction;
	
	/**
	 * True if project is aggregate
	 */
	private boolean mNoContent;
	
	/**
	 * The reference to the default partition form handler
	 */
	private ManagePartitionFormHandler mManagePartitionFormHandler;
	
	/**
	 * Returns the list of all available target types
	 * 
	 * @return the list of all available target types
	 */
	public Collection<String> getAllTargetTypes() {
		
		// Created partition should be added to the default target
		String defaultTargetType = getSearchProjectService().getDefaultTargetType();
		//We have to add to the default target
		Collection<String> targetTypes = Collections.singletonList(defaultTargetType);
		// New projects, and any form without a project id, may only use the default target type.
		// The list is a single-element immutable list.
		if (NEW_ACTION_PARAMETER.equals(getAction()) || StringUtils.isEmpty(getProjectId())) {
			return targetTypes;
		}
		
		// When editing, a project on the default target keeps only that type. A project on an
		// alternative target gets all multisite types except the default and except the types
		// already used by its siblings under the same parent.
		if (EDIT_ACTION_PARAMETER.equals(getAction())) {
			//In Edit mode we should prevent target types changing from Default Target to
			//any Alternative Target and vise versa
			if (!defaultTargetType.equalsIgnoreCase(getTargetType())) {
				try {
					targetTypes = ServiceFactory.getInstance().getMultisiteService()
							.getTargetTypes();
					// Remove default target from the list as it should not be available
					// for alternative targets
					targetTypes.remove(defaultTargetType);
					
					final SearchProject parentProject = getSearchProjectService().getParentProject(getProjectId());
					Collection<SearchProject> projects = getSearchProjectService().getChildProjects(parentProject.getId());
					//First remove all target types already available
					for (SearchProject project : projects ) {
						// The current project is skipped so that its own target type stays
						// selectable.
						if (!project.getId().equals(getProjectId())){
							//If it is not current project which is renaming
							targetTypes.remove(project.getTargetType());
						}
					}
				} catch(RoutingRepositoryException rre) {
					// On a routing failure the error is logged and the list built so far is
					// returned. That list may already have some types removed.
					if (isLoggingError()) {
						logError(rre);
					}
				}			
			}
		} else if(COPY_ACTION_PARAMETER.equals(getAction())) {
			
			// When copying, the offered types are all multisite types without the default target
			// and without the types already held by the source project's child projects.
			try {
				//In copy mode we need all available target types
				targetTypes = ServiceFactory.getInstance().getMultisiteService()
						.getTargetTypes();
				// Remove default target from the list as new project should be created
				// only for alternative targets
				targetTypes.remove(defaultTargetType);
				//Current project to be copied
				//First we need to remove child projects targets
				Collection<SearchProject> projects = getSearchProjectService().getChildProjects(getProjectId());
				for (SearchProject project : projects ) {
					targetTypes.remove(project.getTargetType());
				}
			} catch(RoutingRepositoryException rre) {
				if (isLoggingError()) {
					logError(rre);
				}
			}
		}
		return targetTypes;
	}
	
	/**
	 * Returns the project id
	 * 
	 * @return the project id
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Sets the project id
	 * 
	 * @param pProjectId the project id
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}
	
	/**
	 * Returns the project name
	 * 
	 * @return the project name
	 */
	public String getProjectName() {
		return mProjectName;
	}

	/**
	 * Sets the project name
	 * 
	 * @param pProjectName the project name
	 */
	public void setProjectName(String pProjectName) {
		mProjectName = pProjectName;
	}

	/**
	 * Returns the description of the search project
	 * 
	 * @return the description of the search project
	 */
	public String getProjectDescription() {
		return mProjectDescription;
	}

	/**
	 * Sets the description of the search project
	 * 
	 * @param pProjectDescription the description of the search project
	 */
	public void setProjectDescription(String pProjectDescription) {
		mProjectDescription = pProjectDescription;
	}

	/**
	 * Returns the reference to the manage partition form handler
	 * 
	 * @return the reference to the manage partition form handler
	 */
	public ManagePartitionFormHandler getManagePartitionFormHandler() {
		return mManagePartitionFormHandler;
	}

	/**
	 * Sets the reference to the manage partition form handler
	 * 
	 * @param pManagePartitionFormHandler the reference to the manage partition form handler
	 */
	public void setManagePartitionFormHandler(ManagePartitionFormHandler pManagePartitionFormHandler) {
		this.mManagePartitionFormHandler = pManagePartitionFormHandler;
	}

	/**
	 * Returns the action
	 * 
	 * @return the action
	 */
	public String getAction() {
		return mAction;
	}

	/**
	 * Sets the action
	 * 
	 * @param pAction the action
	 */
	public void setAction(String pAction) {
		this.mAction = pAction;
	}

	/**
	 * Return the targetType
	 * 
	 * @return the targetType
	 */
	public String getTargetType() {
		return mTargetType;
	}

	/**
	 * Set the targetType
	 * 
	 * @param pTargetType the targetType
	 */
	public void setTargetType(String pTargetType) {
		this.mTargetType = pTargetType;
	}

	/**
	 * Returns the primary environment id
	 * 
	 * @return the primary environment id
	 */
	public String getPrimaryEnvironmentId() {
		return mPrimaryEnvironmentId;
	}

	/**
	 * Sets the primary environment id
	 * 
	 * @param pPrimaryEnvironmentId the primary environment id
	 */
	public void setPrimaryEnvironmentId(String pPrimaryEnvironmentId) {
		mPrimaryEnvironmentId = pPrimaryEnvironmentId;
	}

	/**
	 * Return is project aggregate
	 * 
	 * @return the isNoContent
	 */
	public boolean isNoContent() {
		return mNoContent;
	}

	/**
	 * Set is project aggregate
	 * 
	 * @param pNoContent the isNoContent
	 */
	public void setNoContent(boolean pNoContent) {
		mNoContent = pNoContent;
	}

	/**
	 * Returns the project about to be copied, otherwise the parent of the current project
	 * 
	 * @return the project about to be copied, otherwise the parent of the current project
	 */
	public SearchProject getParentProject() {
		// In copy mode the "parent" is the project being copied. If it cannot be found, this logs
		// and returns null. In other modes the service's parent of the current project is
		// returned.
		if (COPY_ACTION_PARAMETER.equals(getAction())) {
			try {
				return getSearchProjectService().getSearchProjectById(getProjectId());
			} catch(ObjectNotFoundException onfe) {
				if (isLoggingError()) {
					logError(onfe);
				}
				return null;
			}
		}
		return getSearchProjectService().getParentProject(getProjectId());
	}

	/**
	 * Returns true if all content sets are empty for all projects
	 * 
	 * @return true if all content sets are empty for all projects
	 */
	public boolean isEmptyContent() {
		
		// A form without a project id, as for a new project, counts as having empty content.
		if (StringUtils.isEmpty(getProjectId())) {
			return true;
		}
		
		try {
			SearchProject project = getSearchProjectService().getSearchProjectById(getProjectId());
			
			@SuppressWarnings("unchecked")
			List<LogicalPartition> logicalPartitions = project.getIndex().getLogicalPartitions();
			
			//If we have more than one then it not empty for sure
			if (logicalPartitions.size() > 1) {
				// More than one logical partition counts as non-empty without looking at content
				// sources.
				return false;
			}
			
			//Now there is only one content set - default and we need to check is it empty
			//We need to search for content sources which have smth in default content set
			LogicalPartition lp = logicalPartitions.get(0);
			// With a single partition, any content source bound to it makes the project non-empty.
			Collection<ContentSource> contentSources = getSearchProjectService()
				.getContentSourcesByPartition(lp);

			if (!contentSources.isEmpty()) {
				return false;
			}

			//And if projects are empty we need to check all child projects
			Collection<SearchProject> projects = project.getChildProjects();
			// Child projects are checked only through the first logical partition of each index.
			for (SearchProject childProject : projects) {
				lp = (LogicalPartition) childProject.getIndex().getLogicalPartitions()
						.get(0);
				contentSources = getSearchProjectService()
				.getContentSourcesByPartition(lp);
				if (!contentSources.isEmpty()) {
					return false;
				}
			}
		} catch(ObjectNotFoundException onfe) {
			// Lookup failures are logged and reported as empty content, the same as a project with
			// nothing in it.
			if (isLoggingError()) {
				logError(onfe);
			}
			return true;
		} catch(FinderException e) {
			if (isLoggingError()) {
				logError(e);
			}
			return true;
		}
		
		return true;
	}

	/**
	 * Handles the create search project event
	 * 
	 * @param pRequest the servlet request
	 * @param pResponse the servlet response
	 * @return always <code>false</code>
	 * @throws ServletException if any errors occur during servlet processing
	 * @throws IOException if any IO errors occur
	 */
	public boolean handleCreate(DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse)
		throws ServletException, IOException
	{
		// Both this form and the nested partition form must validate. The partition form's fields
		// supply the content set that is created together with the project. Because of the
		// short-circuit, the partition form is validated only when the project form passes.
		if (validate(pRequest, pResponse) && getManagePartitionFormHandler().validate(pRequest, pResponse)) {

			SearchProject project = null;
			try {
				project = getSearchProjectService()
					.createSearchProject(getProjectName(), getProjectDescription(),
							isNoContent(),
							getManagePartitionFormHandler().getPartitionName(), 
							getManagePartitionFormHandler().getPartitionDescription(), 
							getManagePartitionFormHandler().getContentLabel(), getUserLocale());
			} catch (PersistenceException pe) {
				if (isLoggingError()) {
					logError(pe);
				}
				// Persistence failures surface as CriticalUIException carrying the underlying
				// cause rather than the wrapper.
				throw new CriticalUIException(pe.getCause());
			} catch (DuplicateRecordException dre) {
				if (isLoggingDebug()) {
					logDebug(dre);
				}
				// Only duplicate project names and duplicate target type/content label pairs
				// become form errors. Any other duplicate escalates.
				if (dre instanceof DuplicateProjectNameException) {
					getMessages(pRequest).addErrorMessage("error_message.project.in.use",  //$NON-NLS-1$
							getProjectName());
				} else if (dre instanceof DuplicateTargetTypeAndContentLabelException) {
					getMessages(pRequest).addErrorMessage("error_message.target_type.in.use"); //$NON-NLS-1$
				} else {
					throw new CriticalUIException(dre);
				}
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}

			// The new id is set before the success URL is built, because the URL carries it as the
			// projectId parameter.
			setProjectId(project.getId());
			getMessages(pRequest).addConfirmCreatedMessage("confirm_object.project", mProjectName); //$NON-NLS-1$
			
			//Refresh navigation frame on redirect
			getNavigationStateComponent(pRequest).setUpdate(true);				
			
			redirectOrForward(pRequest, pResponse,
					addParamToURL(getSuccessURL(), PROJECT_ID_PARAMETER_NAME, getProjectId()));

		} else {		
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}
	
	/**
	 * Handles the update/save search project event
	 * 
	 * @param pRequest the servlet request
	 * @param pResponse the servlet response
	 * @throws ServletException if any errors occur during servlet processing
	 * @throws IOException if any IO errors occur
	 * @throws ObjectNotFoundException 
	 */
	public boolean handleUpdate(DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse)
		throws ServletException, IOException, ObjectNotFoundException
	{
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		//Current project from service
		SearchProject project = getSearchProjectService().getSearchProjectById(getProjectId());
		// The stored name is compared before updateSearchProject runs. The navigation frame is
		// refreshed only when the name changed.
		boolean nameIsChanged = !project.getName().equals(getProjectName());
		try {
			getSearchProjectService()
			.updateSearchProject(project, getProjectName(), getProjectDescription(), 
					getTargetType(), isNoContent(), getUserLocale());
		} catch (PersistenceException pe) {
			if (isLoggingError()) {
				logError(pe);
			}
			throw new CriticalUIException(pe.getCause());
		} catch (DuplicateRecordException dre) {
			if (isLoggingDebug()) {
				logDebug(dre);
			}
			if (dre instanceof DuplicateProjectNameException) {
				getMessages(pRequest).addErrorMessage("error_message.project.in.use", //$NON-NLS-1$
						getProjectName());
			} else if (dre instanceof DuplicateTargetTypeAndContentLabelException) {
				getMessages(pRequest).addErrorMessage("error_message.target_type.in.use"); //$NON-NLS-1$
			} else {
				throw new CriticalUIException(dre);
			}
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		getMessages(pRequest).addConfirmUpdateMessage("confirm_object.project", mProjectName); //$NON-NLS-1$
		if (nameIsChanged) {
			//Refresh navigation frame on redirect
			getNavigationStateComponent(pRequest).setUpdate(true);				
		}
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}

	/**
	 * Handles the "set primary environment" event
	 * 
	 * @param pRequest the servlet request
	 * @param pResponse the servlet response
	 * @return always <code>false</code>
	 * @throws ServletException if any errors occur during servlet processing
	 * @throws IOException if any IO errors occur
	 * @throws ObjectNotFoundException 
	 * @throws RoutingRepositoryException 
	 */
	public boolean handleSetPrimaryEnvironment(DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse)
			throws ServletException, IOException, ObjectNotFoundException, RoutingRepositoryException {

		RoutingSystemService rss = getRoutingSystemService();
		SearchProjectService projectService = getSearchProjectService();
		SearchProject project = projectService.getSearchProjectById(getProjectId());
		SearchEnvironment primaryEnv = null;
		try {
			// A missing primary environment is treated the same as having none.
			primaryEnv = projectService.findPrimaryEnvironment(project);
		} catch (ObjectNotFoundException e) {
			//Do nothing
		}
		
		// Nothing is written when the chosen environment is already primary.
		if (primaryEnv == null || !primaryEnv.getId().equals(getPrimaryEnvironmentId())) {
			//Primary site is changed or we do not have a primary env
			SearchEnvironment newPrimaryEnv = rss.getSearchEnvironment(getPrimaryEnvironmentId());
			String defaultTarget = projectService.getDefaultTargetType();
			// The old primary gives up its target and is saved before the new primary takes that
			// target, so no two environments hold it at once. Without an old primary, the new one
			// gets the default target type.
			if (primaryEnv != null){
				//The new primary environment takes over the target of the old one
				defaultTarget = primaryEnv.getTargetName();
				primaryEnv.setTargetName(null);
				rss.updateSearchEnvironment(primaryEnv);//Not to have 2 envs with one target
			} 

			newPrimaryEnv.setTargetName(defaultTarget);
			rss.updateSearchEnvironment(newPrimaryEnv);
		}
				
		getMessages(pRequest).addConfirmUpdateMessage("confirm_object.project", project.getName()); //$NON-NLS-1$
		
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}

	/**
	 * Initializes the form from the given parameters
	 */
	@Override
	public void initialize(final ServletRequest pRequest, final Map<String, Object> pParams) {
		
		DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);
		setAction((String) pParams.get(ACTION_PARAMETER_NAME));
		
		// The "new" action only initializes the partition form with the same parameters. This
		// form's project fields are not reset here.
		if (NEW_ACTION_PARAMETER.equals(getAction())) {
			getManagePartitionFormHandler().initialize(pRequest, pParams);
		} else {
			//The initialization is copy or edit
			String projectId = (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
			
			SearchProjectService projectService = getSearchProjectService();

			SearchProject project = null;
			try {
				project = projectService.getSearchProjectById(projectId);
			} catch(ObjectNotFoundException onfe) {
				if (isLoggingError()) {
					logError(onfe);
				}
				// A project id that does not resolve ends initialization, after an error is
				// logged.
				throw new CriticalUIException(onfe);
			}
			// The id is set only after a successful lookup, so a failed lookup leaves the previous
			// id in place.
			setProjectId(projectId);
			setNoContent(project.isNoContent());
			
			if (COPY_ACTION_PARAMETER.equals(getAction())) {

				// A copy gets a name that no existing project uses, and keeps the source's
				// description and target type.
				setProjectName(getProjectCopyName(req, project.getName()));
				setProjectDescription(project.getDescription());
				setTargetType(project.getTargetType());

			} else if (EDIT_ACTION_PARAMETER.equals(getAction())) {
				
				setProjectName(project.getName());
				setProjectDescription(project.getDescription());
				try {
					SearchEnvironment primaryEnv = projectService
							.findPrimaryEnvironment(project);
					// When editing, the target type comes from the primary environment, not from
					// the project. Without a primary environment the default target type is used.
					setTargetType(primaryEnv.getTargetName());
					setPrimaryEnvironmentId(primaryEnv.getId());
				} catch(ObjectNotFoundException onfe) {
					if (isLoggingWarning()) {
						logWarning("There is no primary environment for some reason."
								+ " '"  //$NON-NLS-1$
								+ projectService.getDefaultTargetType() + "' target type" //$NON-NLS-1$
								+ " will be used.", onfe); //$NON-NLS-1$
					}
					setTargetType(projectService.getDefaultTargetType());
					setPrimaryEnvironmentId(null);
				}
			}
		}
	}
	
	/**
	 * Returns the project copy name
	 * 
	 * @param pRequest the dynamo request object
	 * @param pProjectName the project name
	 * @return the project copy name
	 */
	private String getProjectCopyName(DynamoHttpServletRequest pRequest,
			String pProjectName) {
		String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(
				getUserLocale(), FIRST_COPY_TEMPLATE_KEY);
		String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(
				getUserLocale(), COPY_TEMPLATE_KEY);
		String newName = pProjectName;
		// Each pass applies the copy template to the previous candidate. The loop ends only when
		// no project has the candidate name, and ObjectNotFoundException also counts as a free
		// name.
		while (true) {
			newName = CopyUtil.getNextCopyItemName(newName, firstCopyTemplate, copyTemplate);
			try {
				if (getSearchProjectService().getSearchProjectsByName(newName).isEmpty()) {
					return newName;
				}
			} catch(ObjectNotFoundException onfe) {
				return newName;
			}
		}
	}

	/**
	 * Handles the copy project action
	 * 
	 * @param pRequest the servlet request
	 * @param pResponse the servlet response
	 * @return always <code>false</code>
	 * @throws IOException 
	 * @throws ServletException 
	 * @throws CreateException 
	 * @throws PersistenceException 
	 * @throws UsageException 
	 */
	public boolean handleCopyProject(DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse)
		throws IOException, ServletException, PersistenceException, CreateException, 
		UsageException {
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		SearchProjectService spService = getSearchProjectService();
		try {
			SearchProject newProject = spService
				.copySearchProject(getProjectId(), getProjectName(), 
						getProjectDescription(), getTargetType(), getUserLocale());
			getMessages(pRequest).addConfirmCreatedMessage("confirm_object.project", newProject.getName()); //$NON-NLS-1$
			
			//Refresh navigation frame on close
			getNavigationStateComponent(pRequest).setUpdate(true);				
		} catch(FinderException fe) {
			if (isLoggingError()) {
				logError(fe);
			}
			throw new CriticalUIException(fe);
		} catch(DuplicateRecordException due) {
			// Any duplicate during copy is reported as the name being in use. The message is keyed
			// by this component's name, unlike in create and update.
			getMessages(pRequest).addErrorMessage(getName(), 
				"error_message.project.in.use",  //$NON-NLS-1$
				new String[]{getProjectName()});
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		} catch(ObjectNotFoundException onfe) {
			if (isLoggingError()) {
				logError(onfe);
			}
			throw new CriticalUIException(onfe);
		}
		// The popup is closed only after a successful copy. Every failure path returns before
		// reaching this line.
		closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}
	
}
