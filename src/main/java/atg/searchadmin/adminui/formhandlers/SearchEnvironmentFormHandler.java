package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.LocalizedRoutingException;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingExceptionListener;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.ListOfMapsOverArrayProperties;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class provides search environments and search hosts manipulation.
 *
 * The class is in real fact a wrapper of Search Domain API methods for the 
 * sake to prevent redundant manipulation with Host beans. 
 * 
 * Operations .
 * <ul>
 * 	<li> Add Environment ( creates new SearchEnvironment instance )
 *  <li> Control (Start/Stop) of existing search environments
 *  <li> Updating and creating search hosts associated with search environment instance
 * </ul>
 */
public 
class SearchEnvironmentFormHandler extends SearchAdminFormHandler {
	/** Version */
	@SuppressWarnings("hiding")
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchEnvironmentFormHandler.java#2 $$Change: 768601 $";

	/** this constant defines environment id parameter name*/
	public static final String ENVIRONMENT_ID_PARAMETER_NAME = "environmentId";

	/** search environment name field shown in form */
	public static final String ENVIRONMENT_NAME_FIELD = "searchEnvironmentName"; 
	
	/** project id parameter name */
	public static final String PROJECT_ID_PARAMETER = "projectId";
	
	/**  action constant */
	protected static final String ACTION_CREATE = "2";
	
	/** action constant */
	protected static final String ACTION_ATTACH = "1";
	
	/** resource key of the default Environment name template */
	private static final String ENVIRONMENT_NAME   = "search_environment.type.not.default";
	
	/** default number of engines for a new host */
	private static final String DEFAULT_HOST_ENGENES = "1";
	
	/** error message for search environment table*/
	private static final String ERROR_MESSAGE = "search_environments_table.start_error";
	
	/**
	 * hosts table column key 
	 */
	private static final String COLUMN_ID = "id"; 
	
	/**
	 * hosts table column key 
	 */
	public static final String COLUMN_HOST_NAME = "hostName"; 
	
	/**
	 * hosts table column key 
	 */
	public static final String COLUMN_NUM_ENGINE = "numEngine"; 
	
	/**
	 * hosts table column key of number of CPUs on host
	 */
	public static final String COLUMN_CPU_COUNT = "cpuCount"; 
	
	/**
	 * hosts table column key of the flag that indicates the host already exists in the repository
	 */
	private static final String COLUMN_EXIST_HOST = "existHost";
	
	/**
	 * hosts table column key 
	 */
	public static final String COLUMN_TOTAL_SEARCH_ENGINES = "totalSearchEngines"; 
	
	/**
	 * hosts table column key 
	 */
	public static final String COLUMN_TOTAL_SEARCH_ENGINES_RUNNING = "totalSearchEnginesRunning"; 
	
	/**
	 * hosts table column key 
	 */
	private static final String COLUMN_POTENTIAL_UTILIZATION = "potentialUtilization";
	
	/**
	 * hosts table column key 
	 */
	private static final String COLUMN_CURRENT_UTILIZATION = "currentUtilization"; 
	
	/**
	 * hosts table column key
	 */
	private static final String COLUMN_CONTENT_SET_IDS = "contentSetIds"; 
	
	/**
	 * hosts table column key
	 */
	private static final String COLUMN_CONTENT_SET_NAMES = "contentSetNames";
	

	/** declared getters in the current class to map it to the bean properties */
	private static final Map<String, Method> GETTERS = ListOfMapsOverArrayProperties
		.getGettersForClass(SearchEnvironmentFormHandler.class); 

	/** the bean instance that represents search hosts table in J2EE JSP page */
	private ListOfMapsOverArrayProperties mHostBeans = new ListOfMapsOverArrayProperties(this,
		GETTERS, COLUMN_ID, COLUMN_HOST_NAME, COLUMN_NUM_ENGINE, COLUMN_CPU_COUNT,
		COLUMN_EXIST_HOST, COLUMN_TOTAL_SEARCH_ENGINES, COLUMN_TOTAL_SEARCH_ENGINES_RUNNING, COLUMN_POTENTIAL_UTILIZATION, 
		COLUMN_CURRENT_UTILIZATION, COLUMN_CONTENT_SET_IDS, COLUMN_CONTENT_SET_NAMES);

	/** cached bean handler instance */
	private String[] mHostName;
	
	/** cached bean handler instance */
	private String[] mNumEngine;
	
	// cpuCount for host
	private String[] mCpuCount;

	/** cached bean handler instance */
	private boolean[] mExistHost;
	
	/** cached bean handler instance */
	private int[] mTotalSearchEngines;
	
	/** cached bean handler instance */
	private int[] mTotalSearchEnginesRunning;
	
	/** cached bean handler instance */
	private int[] mPotentialUtilization;

	/** cached bean handler instance */
	private int[] mCurrentUtilization;

	/** cached bean handler instance */
	private String[] mId;

	private ComparatorFactory mComparatorFactory;

	/** sort string */
	private String mSort;

	/** environment name */
	private String mSearchEnvironmentName;
	
	/** project id */
	private String mProjectId;
	
	/** action */
	private String mAction;

	/** environment id */
	private String mEnvironmentId;
	
	/**
	 * Holds the string form of a rollback policy type, as produced by
	 * getRollbackPolicyValueByType.
	 */
	private String mRollbackPolicy;
	
	/** array of content sets ids */
	private String[] mContentSetIds;

	/** array of content sets names */
	private String[] mContentSetNames;	

	/**
	 * Returns the hostBeans.
	 * @return Hosts List
	 */
	public 
	ListOfMapsOverArrayProperties getHostBeans () {
		// The table reads its rows from this handler's array properties through getters found by
		// the column keys. Each column key therefore needs a matching getter, and the arrays must
		// share one length.
		return mHostBeans;
	}
	
	/**
	 * Returns the mHostName.
	 * @return the mHostName
	 */
	
	public String[] getHostName() {
		return mHostName;
	}
	
	/**
	 * set Hostname
	 *
	 * @param pHostName - configured hostname
	 */
	public void setHostName(String[] pHostName) {
		mHostName = pHostName;
	}
	
	/**
	 * Get configure hosts number of engines
	 * @return numEngine
	 */
	
	public String[] getNumEngine() {
		return mNumEngine;
	}
	
	/**
	 * sets the number of engines for environment host
	 *  
	 * @param pNumEngine - engines count
	 */
	public void setNumEngine(String [] pNumEngine) {
		mNumEngine = pNumEngine;
	}

	/**
	 * Get Count of cpus for host
	 * @return number of cpu
	 */
	public String[] getCpuCount() {
		return mCpuCount;
	}
	
	/**
	 * sets the number of cpus for host being configured in environment
	 *  
	 * @param pCpuCount - cpu count
	 */
	public void setCpuCount(String [] pCpuCount) {
		mCpuCount = pCpuCount;
	}
	
	
	/**
	 * marker to detect whether this host is in repository
	 * 
	 * @return host exists in repository
	 */
	
	public boolean[] getExistHost() {
		return mExistHost;
	}

	/**
	 * Marker to indicate that this host exists in repository
	 * 
	 * @param pExistHost
	 */
	public void setExistHost(boolean[] pExistHost) {
		mExistHost = pExistHost;
	}	
	
	/**
	 * gets the Total search engines of the machine
	 * 
	 * @return the total number of search engines
	 */
	
	public int[] getTotalSearchEngines() {
		return mTotalSearchEngines;
	}

	/**
	 * SETTER
	 *  
	 * @param pTotalSearchEngines
	 */
	public void setTotalSearchEngines(int[] pTotalSearchEngines) {
		mTotalSearchEngines = pTotalSearchEngines;
	}
	
	/**
	 * Get Current utilization - running search engines
	 * 
	 * @return	total number of running search engines
	 */
	
	public int[] getTotalSearchEnginesRunning() {
		return mTotalSearchEnginesRunning;
	}
	
	/**
	 * set current utilization of the host.
	 * Current and potential utilization used in table field CSS style rendering
	 * 
	 * @param pTotalSearchEnginesRunning - current utilization
	 */
	public void setTotalSearchEnginesRunning(
			int[] pTotalSearchEnginesRunning) {
		mTotalSearchEnginesRunning = pTotalSearchEnginesRunning;
	}	
	
	/**
	 * Gets potential utilization (all engines of the machine compared to its cpu count)
	 * @return correspondent values for the instance bean
	 * 
	 */
	public int[] getPotentialUtilization() {
		return mPotentialUtilization;
	}

	/**
	 * SETTER accordingly
	 * @param pPotentialUtilization - potential utilization 
	 * 
	 */
	public void setPotentialUtilization(int[] pPotentialUtilization) {
		mPotentialUtilization = pPotentialUtilization;
	}

	/**
	 * get current utilization (total running search engines)
	 * @return
	 */
	
	public int[] getCurrentUtilization() {
		return mCurrentUtilization;
	}

	/**
	 * set Current utilization (total running search engines)
	 * @param pCurrentUtilization
	 */
	public void setCurrentUtilization(int[] pCurrentUtilization) {
		mCurrentUtilization = pCurrentUtilization;
	}
	
	/**
	 * Gets configured hosts Identifiers
	 * 
	 * @return configured hosts IDs string
	 */
	public String[] getId() {
		return mId;
	}

	/**
	 * sets hosts Identifiers
	 *  
	 * @param pId - string array of hosts Identifiers
	 */
	public void setId(String[] pId) {
		mId = pId;
	}	
	

	/**
	 * returns comparator factory
	 *  
	 * @return comparator factory
	 */
	public 
	ComparatorFactory getComparatorFactory() {
		return mComparatorFactory;
	}

	/**
	 * set the comparator factory
	 * @param pComparatorFactory
	 */
	public 
	void setComparatorFactory(ComparatorFactory pComparatorFactory) {
		mComparatorFactory = pComparatorFactory;
	}	
	/**
	 * Method \"setSort\".
	 * @param pSort 
	 */
	public void setSort(String pSort) {
		mSort = pSort;
	}

	/**
	 * Method \"getSort\".
	 * @return String 
	 */
	public String getSort() {
		return mSort;
	}
	
	/**
	 * Gets Environment name
	 * 
	 * @return SearchEnvironment Name that is being configured
	 */	
	public 
	String getSearchEnvironmentName() {
		return mSearchEnvironmentName;
	}
	
	/**
	 * sets Environment name
	 * @param pEnvName
	 */
	public 
	void setSearchEnvironmentName(String pEnvName) {
		mSearchEnvironmentName = pEnvName;
	}
	
	/**
	 * returns id of a parent project
	 * @return
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * set ProjectId
	 * @param pProjectId
	 */
	public 
	void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}
	
	/**
	 * Gets action type
	 * @return
	 */
	
	public String getAction() {
		return mAction;
	}

	/**
	 * set action
	 * @param pAction
	 */
	
	public void setAction(String pAction) {
		mAction = pAction;
	}
	
	/**
	 * Gets EnvironmentId
	 * @return
	 */
	
	public String getEnvironmentId() {
		return mEnvironmentId;
	}

	/**
	 * set EnvironmentId
	 * @param pEnvironmentId
	 */
	public 
	void setEnvironmentId(String pEnvironmentId) {
		mEnvironmentId = pEnvironmentId;
	}
	
	
	/**
	 * Returns environment rollback policy type
	 * @return search environment rollback policy type
	 */
	public String getRollbackPolicy() {
		return mRollbackPolicy;
	}

	/**
	 * Sets environment rollback policy
	 * @param pRollbackPolicy search environment rollback policy type
	 */	
	public void setRollbackPolicy(String pRollbackPolicy) {
		mRollbackPolicy = pRollbackPolicy;
	}	
	
	/**
	 * Returns Content Sets Ids
	 * @return content sets ids per host
	 */	
	public String[] getContentSetIds() {
		return mContentSetIds;
	}
	
	/**
	 * set Content Sets Ids - string value for database/usage in form
	 *  
	 * @param pContentSetsIds
	 */
	public 
	void setContentSetIds(String[] pContentSetsIds) {
		mContentSetIds = pContentSetsIds;
	}	
	
	/**
	 * Comma-joined content set names per host row, in the same order as the ids in
	 * getContentSetIds.
	 */
	public String[] getContentSetNames() {
		return mContentSetNames;
	}
	
	/**
	 * NAME SETTER
	 * @param pContentSetsNames
	 */
	public 
	void setContentSetNames(String[] pContentSetsNames) {
		mContentSetNames = pContentSetsNames;
	}		

	/**
	 *	Search environment creation handler 
	 *
	 *  I)  Creates new SearchEnvironment instance and redirects to the success URL
	 *  II)	Attaches the existing environment with the given Id to the project 
	 * 
	 * @param pRequest  - request from jsp (parameters to be passed from form) 
	 * @param pResponse - response 
	 * @return always false. 
	 * @throws ServletException
	 * @throws IOException
	 * @throws PersistenceException 
	 */
	public 
	boolean handleCreate(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) 
	throws ServletException, IOException, PersistenceException {
		String successUrl;
		
		try {
			 String action = getAction();
			// ACTION_CREATE is "2" and ACTION_ATTACH is "1". Any other value, including null,
			// throws CriticalUIException.
			if(ACTION_CREATE.equals(action)) {
				if(!validateField(ENVIRONMENT_NAME_FIELD, pRequest, pResponse)) {
			        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			        return(false);
				}
				SearchEnvironment searchEnviroment = createNewEnvironment( getProjectId());
				setEnvironmentId(searchEnviroment.getId());
				successUrl = addParamToURL(getSuccessURL(), ENVIRONMENT_ID_PARAMETER_NAME, getEnvironmentId());
				getMessages(pRequest).addConfirmCreatedMessage("confirm_object.search_environment", searchEnviroment.getEnvName());
			} else if(ACTION_ATTACH.equals(action)){
				SearchEnvironment searchEnviroment = attachExistingEnvironment(getEnvironmentId(), getProjectId());
				successUrl = getSuccessAlternativeURL();
				getMessages(pRequest).addConfirmAttachedMessage("confirm_object.search_environment", searchEnviroment.getEnvName());
			} else {
				throw new CriticalUIException("Unknown action was passed: " + action, new Exception());
			}
			redirectOrForward(pRequest, pResponse, successUrl);
		} catch (ObjectNotFoundException e) {
			if (isLoggingError()) {
				logError(e);
			}
			// A missing project or environment becomes a CriticalUIException rather than a form
			// error.
			throw new CriticalUIException("project could not be found by id - probably it was removed by another user", e);
		} catch (RoutingRepositoryException e) {
	    	if ( isLoggingDebug() ) logDebug( e );
	    	// Any RoutingRepositoryException from create or attach is reported as the entered
	    	// environment name being in use.
	    	getMessages(pRequest).addErrorMessage(getName(), "error_message.environment.in.use", new String[]{getSearchEnvironmentName()});
	    	errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return(false);
	}
	
	/**
	 * stops the search environment instance.
	 * 
	 * @param pRequest  - request from JSP
	 * @param pResponse - response
	 */
	public 
	boolean handleStopEnvironment(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws IOException, ServletException {
		
		RoutingSystemService rss =  getRoutingSystemService();
		
		try {
			SearchEnvironment searchEnvironment = rss.getSearchEnvironment(mEnvironmentId);
			rss.stopEnvironment(searchEnvironment);
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} catch (RoutingRepositoryException e) {
			if (isLoggingError()) {
				logError(e);
			}

			// Repository failures while looking up or stopping the environment escalate to
			// CriticalUIException instead of a form message.
			throw new CriticalUIException(e);
		}
		return false;
	}

	/**
	 * starts the search environment instance
	 * 
	 * @param pRequest - request from JSP
	 * @param pResponse - response
	 */
	public 
	boolean handleStartEnvironment(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws IOException, ServletException {
		
		RoutingSystemService rss = getRoutingSystemService();
		
		try {
			SearchEnvironment searchEnvironment = rss.getSearchEnvironment(mEnvironmentId);			
			// A failed start only adds an error message. The request still goes to the success
			// URL.
			if (!rss.startEnvironment(searchEnvironment)) {
				getMessages(pRequest).addErrorMessage(ERROR_MESSAGE);
			}						
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} catch (RoutingRepositoryException e) {
			if (isLoggingError()) {
				logError(e);
			}

			throw new CriticalUIException(e);
		}
		return false;
	}	
	

	/**
	 * 
	 * creates search environment instance 
	 *
	 * @param pProjectId - parent project that environment belongs ( nullable )
	 * @return SearchEnvironment instance 
	 * @throws ObjectNotFoundException - if the project with such Id cannot be found
	 * @throws RoutingRepositoryException 
	 */
	protected SearchEnvironment createNewEnvironment(String pProjectId) throws ObjectNotFoundException,
			RoutingRepositoryException {
		RoutingSystemService rss = getRoutingSystemService();	
		SearchProjectService searchProjectService = getSearchProjectService();
		// The project is looked up before the environment is created. A missing project therefore
		// throws ObjectNotFoundException before anything is created.
		if(pProjectId!=null && pProjectId.length() > 0) {
			SearchProject project = searchProjectService.getSearchProjectById(pProjectId);
			SearchEnvironment env = rss.createSearchEnvironment(getSearchEnvironmentName());
			env.setParentProject(pProjectId);
			env.setParentProjectName(project.getName());
			rss.updateSearchEnvironment(env);
	
			// The environment is also added to the project's environment set returned by
			// getSearchEnvironments.
			project.getSearchEnvironments().add(env);
			return(env);
		} else {
			// An empty or null project id creates an environment with no parent project.
			return(rss.createSearchEnvironment(getSearchEnvironmentName()));
		}
	}

	/**
	 * collects the routing exceptions raised while hosts are updated.
	 */
	
	private 
	class HostUpdatingExceptionListener implements RoutingExceptionListener {
		/** cache */
		private Set<RoutingException> mExceptions = new HashSet<RoutingException>();
		
		/**
		 * returns exception set
		 * @return exceptions set
		 */
		public 
		Set<RoutingException> getExceptions() {
			return mExceptions;
		}

		/**
		 * puts into set the exception appeared
		 * @param pException
		 */
		public 
		void onException( RoutingException pException ) {
			mExceptions.add(pException);
		}
	}
	
	/**
	 * Updates search environment instance, persistent in the database,
	 * and updates or creates the search host instances associated with the environment, that are being held 
	 * by the environment form handler
	 *
	 * @param pRequest  - request from jsp (parameters to be passed from form) 
	 * @param pResponse - response
	 * @return always false. 
	 * @throws CriticalUIException - in case if object ID cannot be retrieved for some reason
	 */
	public 
	boolean handleUpdate(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) 
	throws ServletException, IOException {
		if(!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return(false);
		}
		
		RoutingSystemService rss = getRoutingSystemService();
		try {
			SearchEnvironment searchEnvironment = rss.getSearchEnvironment(getEnvironmentId());
			String origEnvName = searchEnvironment.getEnvName();
			// The name uniqueness check runs only when the name changed. Another environment with
			// the same name blocks the save; finding this same environment does not.
			if (!origEnvName.equals(getSearchEnvironmentName())) {
				SearchEnvironment otherEnv = rss.getSearchEnvironmentByName(getSearchEnvironmentName());
				if (otherEnv != null && !otherEnv.getId().equals(searchEnvironment.getId())) {
					getMessages(pRequest).addErrorMessage(getName(), "error_message.environment.in.use", new String[]{getSearchEnvironmentName()});
					errorRedirectOrForward(pRequest, pResponse, getErrorURL());
					return(false);
				}
			}
			int hostsCount = mHostName.length;
			// Only the final row is dropped, and only when its host name is blank. All the
			// parallel arrays are then read with the same index, so they must stay the same length
			// and order as mHostName.
			if (hostsCount > 0 && StringUtils.isBlank(mHostName[hostsCount - 1])) {
				hostsCount--; // last element is a new host creation row template
			}

			Set<String> hostNames = new HashSet<String>();
			// This first pass only validates every row. Any failure returns before the listener is
			// registered and before any host, machine or environment is changed, so a rejected
			// form writes nothing.
			for (int i = 0; i < hostsCount; i++) {
				String hostName = mHostName[i];
				try {
					InetAddress hostip = null;
					// Loopback names resolve through getLocalHost, so its canonical name is the
					// machine's own. A row typed as "localhost" is therefore detected as a
					// duplicate of a row with the machine's real name.
					if (hostName.equalsIgnoreCase("localhost") || hostName.equalsIgnoreCase("127.0.0.1")) {
						hostip = InetAddress.getLocalHost();  
					} else {
						hostip = InetAddress.getByName(hostName);
					}
					// Duplicates are detected by canonical name, not by the typed text. When the
					// two differ, the message shows the typed name followed by the canonical one
					// in parentheses.
					if (hostNames.contains(hostip.getCanonicalHostName())) {
						String hname = hostip.getCanonicalHostName();
						if (!hostName.equals(hname)) {
							hname = hostName + " (" + hname + ")";
						}
						getMessages(pRequest).addErrorMessage(getName(), "error_message.search.host.in.use", new String[]{hname});
						errorRedirectOrForward(pRequest, pResponse, getErrorURL());
						return false;
					} else {
						hostNames.add(hostip.getCanonicalHostName());
					}
					// check if host is in use
					if (!mExistHost[i]) {
						SearchEnvironmentHost h = rss.getSearchEnvironmentHostByHostnameAndEnv(hostName, searchEnvironment);
						if (h != null) {
							getMessages(pRequest).addErrorMessage(getName(), "error_message.search.host.in.use", new String[]{hostName});
							errorRedirectOrForward(pRequest, pResponse, getErrorURL());
							return false;
						}
					}
				} catch (UnknownHostException uhe) {
					if (isLoggingError()) {
						logError(uhe);
					}
					getMessages( pRequest ).addErrorMessage( "error_message.unable.to.access.hosts", hostName );
					errorRedirectOrForward(pRequest, pResponse, getErrorURL());
					return(false);
				}
			}
			
			
			// Registered before any host change so that routing exceptions raised while engines
			// are created or shrunk are collected and reported as warnings. They do not abort the
			// loop.
			HostUpdatingExceptionListener excListener = new HostUpdatingExceptionListener();
			rss.registerRoutingExceptionListener( getEnvironmentId(), excListener );			
			
			for (int i = 0; i < hostsCount; i++) {
				String hostName = mHostName[i];
				// The engine count must be numeric; a non-numeric value makes parseInt throw
				// NumberFormatException. An empty CPU count is treated as 0.
				int beanNumEngines = Integer.parseInt(mNumEngine[i]);
				int beanCpuCount = StringUtils.isEmpty(mCpuCount[i]) ? 0 : Integer.parseInt(mCpuCount[i]);
				// if we edit existing search server
				if (mExistHost[i] ) {
					SearchEnvironmentHost host = rss.getSearchEnvironmentHost(mId[i]);

					// Content sets are stored before the engine count changes, and only when the
					// form supplied content set ids.
					if (mContentSetIds != null) storeContentSetsForHost(host, mContentSetIds[i]);
					// Nothing is changed, and no confirmation is added, when both the engine count
					// and the CPU count match the stored values.
					if (host.getNumEngines() != beanNumEngines || host.getSearchMachine().getCpuCount() != beanCpuCount) {
						// the search host cpu count is overriden
						if (host.getSearchMachine().getCpuCount() != beanCpuCount) {
							// The CPU count is stored on the shared search machine, so the change
							// applies to that machine in every environment that uses it.
							SearchMachine sm = host.getSearchMachine();
							sm.setCpuCount(beanCpuCount);
							rss.updateSearchMachine(sm);
						}											
							
						// A smaller count shrinks the host. Equal or larger counts go through
						// createSearchEnvironmentHost with the host's existing machine and index
						// root path. Equal counts reach this point when only the CPU count
						// changed.
						if (beanNumEngines < host.getNumEngines()) {
							host = rss.shrinkSearchEnvironmentHost(host, beanNumEngines);
						} else {
							host = rss.createSearchEnvironmentHost(host.getSearchMachine(), searchEnvironment, beanNumEngines,
									host.getIndexRootPath());
						}
						getMessages(pRequest).addConfirmUpdateMessage( "confirm_object.search_host", hostName );
					}
				} else {
					// we add new element to environment
					try {
						SearchEnvironmentHost host =  rss.createSearchEnvironmentHost(hostName, beanNumEngines, searchEnvironment);
						// The confirmation uses the hostname stored on the machine rather than the
						// typed one.
						hostName = host.getSearchMachine().getHostname();
						getMessages( pRequest ).addConfirmCreatedMessage( "confirm_object.search_host", hostName );
						if (mContentSetIds != null) storeContentSetsForHost(host, mContentSetIds[i]);
					} catch (UnknownHostException uhe) {
						if (isLoggingError()) {
							logError(uhe);
						}
						getMessages( pRequest ).addErrorMessage( "error_message.unable.to.access.hosts", hostName );
					} 
				}
			}
			
			rss.unregisterRoutingExceptionListener( excListener );			
			
			// Each localized exception adds its own warning. If any exception is not localized,
			// one generic warning is added once, however many such exceptions there were.
			if ( !excListener.getExceptions().isEmpty() ) {
				boolean localized = true;
				for ( RoutingException exc: excListener.getExceptions() ) 
					if ( exc instanceof LocalizedRoutingException ) {
						getMessages( pRequest ).addWarningLocalizedMessage( ((LocalizedRoutingException) exc).getLocalizedMessage() );
					} else {
						localized = false;
					}
				if ( !localized ) {
					getMessages( pRequest ).addWarningMessage( "error_message.unable.to.start.engine" );
				}	
			}			
			
			// The name and rollback policy are saved after the hosts. If a host step throws
			// RoutingRepositoryException, the environment keeps its old name and policy.
			searchEnvironment.setEnvName(getSearchEnvironmentName());			
			
			// getRollbackPolicyTypeByValue never returns null, so an unknown value stores the
			// lenient policy.
			SearchEnvironmentRollbackPolicyType policyType = getRollbackPolicyTypeByValue(getRollbackPolicy());
			if (policyType != null) {
				searchEnvironment.setRollbackPolicyType(policyType);
			}
			rss.updateSearchEnvironment(searchEnvironment);
			getMessages( pRequest ).addConfirmUpdateMessage( "confirm_object.search_environment", searchEnvironment.getEnvName() );
			getMessages( pRequest ).setConfirmUpdatedLinkLabelMessage( "confirm_object.search_environment", searchEnvironment.getEnvName() );
			getMessages( pRequest ).setConfirmUpdatedTitleMessage( "confirm_object.search_environment", searchEnvironment.getEnvName() );
			setNeedInitialization(true);
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} catch (RoutingRepositoryException fex) {
			if (isLoggingError()) {
				logError(fex);
			}
			throw new CriticalUIException("search environment can not be found - probably it was removed by another user", fex);
		}
		return(false);
	}

	/**
	 * Maps the string form of a policy back to its type. Null or unrecognised values yield
	 * lenient, so the result is never null.
	 */
	protected SearchEnvironmentRollbackPolicyType getRollbackPolicyTypeByValue(String pRollbackPolicy) {
		SearchEnvironmentRollbackPolicyType type = SearchEnvironmentRollbackPolicyType.getLenient();
		if (SearchEnvironmentRollbackPolicyType.getLenient().toString().equals(pRollbackPolicy)) {
			type = SearchEnvironmentRollbackPolicyType.getLenient();
		} else if (SearchEnvironmentRollbackPolicyType.getStrict().toString().equals(pRollbackPolicy)) {
			type = SearchEnvironmentRollbackPolicyType.getStrict();
		} 
		return type;
	}
	
	/**
	 * Inverse of getRollbackPolicyTypeByValue. A null type is shown as lenient.
	 */
	protected String getRollbackPolicyValueByType(SearchEnvironmentRollbackPolicyType pType){
		return pType == null ? SearchEnvironmentRollbackPolicyType.getLenient().toString() : pType.toString();
	}
	/**
	 * initializes ( inits form bean instance ). 
	 * 
	 * obtains {@link SearchEnvironment} instance  from database by searchEnvironmentId (if not 
	 * specified new search environment name is generated ) 
	 *
	 * @param pRequest - dynamo request servlet (that comes from JSP page (to be rendered))
	 * @param pParams  - parameters to be obtained (initialize )  
	 * 
	 */
	public
	void initialize(ServletRequest pRequest, Map pParams) {
		String envId = (String) pParams.get(ENVIRONMENT_ID_PARAMETER_NAME);
		RoutingSystemService rss = getRoutingSystemService();
		// With no environment id only a default name is generated. The host arrays are left as
		// they were.
		if(StringUtils.isBlank( envId )) {
			SearchProjectService searchProjectService = getSearchProjectService();
			String envNameTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(),
					ENVIRONMENT_NAME);

			String newEnvName = searchProjectService.getEnvironmentName(envNameTemplate, rss, 0);
			setSearchEnvironmentName(newEnvName);
		}else{

			try{
				SearchEnvironment searchEnv = getRoutingSystemService().
					getSearchEnvironment(envId);
				setSearchEnvironmentName(searchEnv.getEnvName());

				Set<SearchEnvironmentHost> hosts = searchEnv.getHosts();
				// One row per existing host plus one trailing row that serves as the template for
				// adding a new host. For example, 3 hosts give arrays of length 4, and index 3 is
				// the template row.
				int length = hosts.size() + 1;  
				mId = new String[length];
				mHostName = new String[length];
				mNumEngine = new String[length];
				mTotalSearchEngines = new int[length];
				mTotalSearchEnginesRunning = new int[length];
				mCpuCount = new String[length];
				mExistHost = new boolean[length];	
				mContentSetIds = new String[length];
				mContentSetNames = new String[length];
				mPotentialUtilization = new int[length];
				mCurrentUtilization = new int[length];
				
				int i = 0;
				// Rows follow the iteration order of the hosts set.
				for(SearchEnvironmentHost host :  hosts){
					mId[i] = host.getId();
					mExistHost[i] = true;	
					SearchMachine machine = host.getSearchMachine();
					mHostName[i] = machine.getHostname();
					mNumEngine[i] = String.valueOf(host.getNumEngines());
					mTotalSearchEngines[i] = getRoutingSystemService().getSearchEngineCountForMachine(machine);
					mTotalSearchEnginesRunning[i] = getRoutingSystemService().getSearchEngineCountRunningForMachine(
							host.getSearchMachine());
					// Compares all engines on the machine with its CPU count. The result is 2 when
					// engines exceed CPUs, 0 when there are fewer, 1 when they are equal, and -1
					// only when both are 0. With 4 CPUs: 6 engines give 2, 4 give 1, 2 give 0.
					// With 0 CPUs, any engine count above 0 gives 2.
					mPotentialUtilization[i] = mTotalSearchEngines[i] > machine.getCpuCount() ? 2 :
							( mTotalSearchEngines[i] < machine.getCpuCount() ? 0 : ( machine.getCpuCount() == 0 ? -1 : 1 ));
					// Same scale as the potential utilization, but counting only running engines.
					mCurrentUtilization[i] = mTotalSearchEnginesRunning[i] > machine.getCpuCount() ? 2 : 
						( mTotalSearchEnginesRunning[i] < machine.getCpuCount() ? 0 : (machine.getCpuCount() == 0 ? -1 : 1));
					mCpuCount[i]  = String.valueOf(machine.getCpuCount());
					Set<String> contentSetIds = host.getReservedSharedLpIds();
					StringBuilder contentSetId = new StringBuilder();
					StringBuilder contentSetName = new StringBuilder();
					for (String id : contentSetIds) {
						if (contentSetId.length() > 0) {
							contentSetId.append(',');
							contentSetName.append(',');
						}
						contentSetId.append(id);
						// Names are appended in the same order as the ids, so position n in both
						// comma-joined strings refers to the same logical partition.
						contentSetName.append(rss.getLogicalPartition(id).getName());
					}
					mContentSetIds[i] = contentSetId.toString();
					mContentSetNames[i] = contentSetName.toString();
					i++;
				}
				// last row is the template for a new host
				mExistHost[i] = false;
				mNumEngine[i] = DEFAULT_HOST_ENGENES;
				mPotentialUtilization[i] = -1;
				mCurrentUtilization[i] = -1;				
				
				// A missing policy on the environment is shown as lenient.
				setRollbackPolicy(getRollbackPolicyValueByType(searchEnv.getRollbackPolicyType()));
			}catch(RoutingRepositoryException e){
				if (isLoggingError()) {
					logError(e);
				}
				throw new CriticalUIException("search environment could not be found - probably it was removed by another user", e);
			}
			
		}
	}
	

	/**
	 * Makes the host's reserved content sets equal the ";"- or ","-separated list. Ids in both are kept,
	 * new ones are reserved, and the rest are unreserved. For example, old {A, B} with "B;C"
	 * reserves C and unreserves A. An empty or null list unreserves all of them.
	 */
	private void storeContentSetsForHost(SearchEnvironmentHost pHost, String pContentSetId) {
		String[] newSets = StringUtils.isEmpty(pContentSetId) ? new String[0] : pContentSetId.split("[;,]");
		RoutingSystemService rss = getRoutingSystemService();

		try {
			// Works on a copy so that removing matched ids does not alter the host's own set.
			Set<String> oldContentSetIds = new HashSet<String>(pHost.getReservedSharedLpIds());
			for (String newId : newSets) {
				if (oldContentSetIds.contains(newId)) {
					oldContentSetIds.remove(newId);
				} else {
					LogicalPartition logicalPartition = rss.getLogicalPartition(newId);
					rss.reserveHostForLogicalPartition(pHost, logicalPartition);
				}
			}
			for (String oldId : oldContentSetIds) {
				LogicalPartition logicalPartition = rss.getLogicalPartition(oldId);
				rss.unreserveHostForLogicalPartition(pHost, logicalPartition);
			}
		} catch (RoutingRepositoryException e) {
			if (isLoggingError()) {
				logError(e);
			}
		}
	}	
	
	public boolean handleAddContentSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
	throws IOException, ServletException {
		// Makes no change to the handler's state; it only closes the popup and redirects to the
		// success URL.
		closePopupRedirectOrForward(pRequest, pResponse,  getSuccessURL());
		return(false);
	}

	
	/**
	 *  attaches the existing environment to the project
	 * 
	 * @param pEnvironmentId
	 * @param pProjectId
	 * @return search Environment instance
	 * @throws ObjectNotFoundException
	 * @throws RoutingRepositoryException
	 */
	
	private 
	SearchEnvironment attachExistingEnvironment(String pEnvironmentId, String pProjectId) throws ObjectNotFoundException, RoutingRepositoryException {
		SearchProjectService searchProjectService = getSearchProjectService();
		RoutingSystemService rss = getRoutingSystemService();
		// The environment is looked up before the project, so either one being missing throws
		// before the environment is modified.
		SearchEnvironment environment = rss.getSearchEnvironment(pEnvironmentId);
		SearchProject project = searchProjectService.getSearchProjectById(pProjectId);				
		environment.setParentProject(pProjectId);
		environment.setParentProjectName(project.getName());
		rss.updateSearchEnvironment(environment);
		project.getSearchEnvironments().add(environment);
		return(environment);
	}
	
	/**
	 * Method \"handleSortHosts\".
	 *
	 * @param pRequest a <code>DynamoHttpServletRequest</code> value
	 * @param pResponse a <code>DynamoHttpServletResponse</code> value
	 * @return a <code>boolean</code> value
	 * @exception IOException if an error occurs
	 * @exception ServletException if an error occurs
	 */
	public 
	boolean handleSortHosts(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) 
	throws IOException, ServletException {
		
		redirectOrForward(pRequest, pResponse, getErrorURL());
		return(false);
	}
}
