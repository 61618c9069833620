package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.IndexingSummary;
import atg.search.routing.LogicalPartitionSummary;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.beans.DeploymentPlanBean;
import atg.searchadmin.adminui.beans.PartitionPlanBean;
import atg.searchadmin.adminui.sort.LogicalPartitionComparator;
import atg.searchadmin.adminui.sort.LogicalPartitionSummaryComparator;
import atg.searchadmin.adminui.tablemodel.CurrentRowDeterminant;
import atg.searchadmin.adminui.util.DeploymentPlanHelper;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.searchadmin.utils.LocalizationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

/**
 * This class is used with the HistoryService beans to help with the display of
 * synchronization history information.
 */
public class SynchronizationTaskHistoryHelper implements CurrentRowDeterminant {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationTaskHistoryHelper.java#2 $$Change: 768601 $";
	
	private String mSyncTaskType;
	private String mSyncTaskId;
	private String mSyncTaskName;
	
	/* The sync name for use when not forced */
	private String mOriginalSyncTaskName;
	
	/* The forcing type, or null if this task had no forcing */
	private String mForcingTypeKey;
	
	private String mCurrentStart;
	private String mCurrentEnd;
	private Date mCurrentStartDate;
	private Date mCurrentEndDate;
	private String mCurrentStatus;
	private int mCurrentErrors;
	private int mCurrentCItemCount;
	private int mCurrentSize;
	private int mEstimatedSize;
	private Collection mCurrentDeployedTo;
	private boolean mCurrentActive;
	private boolean mActionDisable;
	private boolean mDeployed;
	private int mEstimatedCItemCount;
	private int mTimeLeftInSeconds;
	private boolean mIsEstimationRunning;
	private LogicalPartitionIndexingState mIndexingState;
	private int mSearchEnginesRequired;
	private List mDeploymentPlanBeans;
	private List mPartitionPlanBeans;
	private int mPercentDone;
	private int mPercentFull;
	private List mContentSets;
	private List<LogicalPartition> mAffectedSets;
	public static final String ADD_REMOVE_PARTITION = "Add/Remove Partition";
	
	public SynchronizationTaskHistoryHelper(){
	}
	
	/**
	 * Creates a SynchronizationTaskHistoryHelper object with the given params
	 * 
	 * @param pSyncTask - SyncTask object 
	 * @param pHistoryService - HistoryService object 
	 * @param pPageContext - PageContext
	 */
	public SynchronizationTaskHistoryHelper(SyncTask pSyncTask, HistoryService pHistoryService, PageContext pPageContext){
    	// Set Synchronization Task Name
    	String subname = pSyncTask.getSubname();
    	// The enum's string form is the fallback display name. It is also the value compared with
    	// ADD_REMOVE_PARTITION further down.
    	String type = pSyncTask.getTaskType().getEnum().toString();
    	if (StringUtils.isEmpty(subname)) {
    		setOriginalSyncTaskName(type);
    	} else {
    		setOriginalSyncTaskName(subname);
    	}
    	this.setSyncTaskName(getOriginalSyncTaskName());
    	
    	// Extra configuration is read only when a page context is present, because localized names
    	// need the page's message resources. Without a page context the task keeps its subname or
    	// type as its name.
    	if (pSyncTask.getExtraConfig() != null &&
    			pPageContext != null) {
    		Properties extraConfigValue = ExtraConfigUtils.propertiesFromString(pSyncTask.getExtraConfig().getConfiguration());
    		if (extraConfigValue != null) {
    			MessagesResourcesConfigurator resources = TagManager.getInstance().getMessages(pPageContext).getMessageResources();
    			Locale locale = LocalizationHelper.getInstance().getUserLocale();
    			
    			String originalType = extraConfigValue.getProperty("original_sync_task_type");
    			
    			if (originalType != null) {
					// A recorded original task type replaces the name with its localized
					// "synchronization.task." message. This runs before the forcing step so that a
					// forced name wraps the localized original.
					setOriginalSyncTaskName(resources.getMessageFromBundle(locale, "synchronization.task." + originalType, new Object[0]));
			    	this.setSyncTaskName(getOriginalSyncTaskName());
    			}
    			
    			String forcingTypeKey = extraConfigValue.getProperty("forcing_type");
    			// A forced task gets a name built from the forcing type and the original name
    			if (!StringUtils.isEmpty(forcingTypeKey)) {
    				this.setForcingTypeKey(forcingTypeKey);
			    	// The forced name passes the original name as the message argument. It
			    	// overwrites the name set above, while getOriginalSyncTaskName still returns
			    	// the name without forcing.
			    	this.setSyncTaskName(resources.getMessageFromBundle(locale, "synchronization_history.task.name.forced." + forcingTypeKey, new Object[]{getOriginalSyncTaskName()}));
    			}
    			
    			String affectedSetsString = extraConfigValue.getProperty("affected_partitions");
    			if (!StringUtils.isEmpty(affectedSetsString)) {
    				RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
    				List<LogicalPartition> affectedSets = new ArrayList<LogicalPartition>();
    				// Spaces, brackets and commas all act as delimiters, so a value such as "[a,
    				// b]" yields the two ids "a" and "b".
    				StringTokenizer tokenizer = new StringTokenizer(affectedSetsString, " [,]");
    				while (tokenizer.hasMoreTokens()) {
    					String contentSetId = tokenizer.nextToken();
    					try {
    						affectedSets.add(rss.getLogicalPartition(contentSetId));
    					} catch (RoutingRepositoryException e) {
    						TagManager.getInstance().logError("Content set " + contentSetId + " cannot be found", e);
    						affectedSets.clear();
    					}
    				}
    				
    				// The affected sets stay null rather than empty when nothing usable was found,
    				// as getAffectedSets documents.
    				if (!affectedSets.isEmpty()) {
    					this.setAffectedSets(affectedSets);
    				}
    			}
    		}
    	}

    	// Set Synchronization Task Id
    	setSyncTaskId(pSyncTask.getId());

    	// Set Synchronization Task Type
    	setSyncTaskType(type);  

    	/* Action */
    	// Set Action to disabled if Synchronization Task Type is "Add/Remove Partition" 
    	if(ADD_REMOVE_PARTITION.equals(type)){
    		setActionDisable(true);
    	}
    	else{
    		setActionDisable(false);
    	}

    	// Set Deployed to true if the deployment option type is "deploy index"
    	if(pSyncTask.getDeploymentType()!=null && SyncStepOptionOptionType.getDeploymentDeployIndex().equals(pSyncTask.getDeploymentType().getOptionType())){
    		// Deployed is true only when a deployment option exists and its type is "deploy
    		// index".
    		setDeployed(true);
    	}
    	else{
    		setDeployed(false);
    	}
    	
    	/* Current Active */
    	RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
    	Collection searchEnvironmentsUsingIndex = rss.getSearchEnvironmentsUsingIndex(pSyncTask.getIndex());
    	
    	// The index counts as active only if at least one environment that is not an indexing
    	// environment uses it.
    	boolean currentActiveStatus = !searchEnvironmentsUsingIndex.isEmpty();

    	// if there are some environments which are using this tasks index then we need
    	// to check if this is only an indexing environment (which is inactive, so the list
    	// doesn't apply in our case)
    	if (!searchEnvironmentsUsingIndex.isEmpty()) {
    		int environmentCount = 0;
    		for (Iterator it = searchEnvironmentsUsingIndex.iterator(); it.hasNext();) {
				SearchEnvironment searchEnvironment = (SearchEnvironment) it.next();
				if (SearchEnvironmentEnvType.getIndexing().equals(searchEnvironment.getEnvType())) {
					environmentCount++;
				}
			}
    		
    		// When every environment using the index is an indexing environment, the task is shown
    		// as inactive. For example, two environments that are both indexing give a count of 2,
    		// which equals the size of 2.
    		if (environmentCount == searchEnvironmentsUsingIndex.size()) {
    			currentActiveStatus = false;
    		}
    	}    	
    	setCurrentActive(currentActiveStatus);
    	
    	/* Start */
    	/* Finish */
    	setDates(pHistoryService, pSyncTask);

    	/* DeployedTo */
    	setCurrentDeployedTo(pHistoryService.getCurrentDeployedTo(pSyncTask));

    	/* Status */
		String generalSyncStatus = SyncTaskStatusHelper.getSyncTaskGeneralStatusOnPage(pSyncTask);
    	setCurrentStatus(generalSyncStatus);
		
    	/* Items */
    	/*  Total Size */
		IndexingSummary summary = pHistoryService.getIndexingSummary(pSyncTask);
    	setCurrentCItemCount(summary.getItemsSent());
    	setEstimatedCItemCount(summary.getExpectedItemCount());
    	
    	// Size is -1 when the task failed or was cancelled, which marks the size as unavailable.
    	// Otherwise it is the summary's size in MB.
    	if (sizeIsAvailable(generalSyncStatus)) {
    		/* Size */
    		setCurrentSize(summary.getSizeMB());
    	} else {
    		setCurrentSize(-1);
    	}
    	
		// The refined estimate is used unless it is 0. In that case the first estimate is used.
		setEstimatedSize(summary.getRefinedEstimatedSizeMB() != 0 ? summary.getRefinedEstimatedSizeMB() : summary.getEstimatedSizeMB());
		
		/* Errors */
    	setCurrentErrors(pSyncTask.getErrorCount());
    	setTimeLeftInSeconds(summary.getTimeRemainingSeconds());
    	setEstimationRunning(summary.isEstimationRunning());
    	setSearchEnginesRequired(summary.getSearchEnginesRequired());
    	setPercentDone(summary.getPercentDone());
    	setPercentFull(summary.getPercentFull());
    	
    	ArrayList contentSets = new ArrayList(ServiceFactory.getInstance().getSyncService().getLogicalPartitionsByBaseSyncTask(pSyncTask));
    	Comparator partitionComparator = new LogicalPartitionComparator();
    	Collections.sort(contentSets, partitionComparator );
    	setContentSets(contentSets);
    	LogicalPartitionIndexingState indexingState = summary.getIndexingState();

    	// Pre-indexing is shown as indexing with all progress values zeroed. This must stay after
    	// the setters above, because it overwrites the values they stored.
    	if(indexingState == LogicalPartitionIndexingState.getPreIndexing()) {
    		setIndexingState(LogicalPartitionIndexingState.getIndexing());
    		setCurrentCItemCount(0);
    		setCurrentSize(0);
    		setCurrentErrors(0);
    		setEstimationRunning(false);
    		setPercentDone(0);
    		setPercentFull(0);
    	}
    	else {
    		setIndexingState(indexingState);
    	}
    	
    	// This test reads the summary's raw state, not the mapped one. Plans are built only when
    	// the task is paused and needs at least one search engine; otherwise both plan lists stay
    	// null.
    	if(LogicalPartitionIndexingState.getPaused() == summary.getIndexingState() && getSearchEnginesRequired() > 0) {
//    		 Create deployment plan
	    	Set envs = pSyncTask.getSearchEnvironmentSelections();
	    	mDeploymentPlanBeans = new ArrayList(envs.size());
	    	Iterator iterator = envs.iterator();
	    	while (iterator.hasNext()) {
				SearchEnvironment searchEnvironment = (SearchEnvironment) iterator.next();
				Set hosts = searchEnvironment.getHosts();
				int cpus = 0;
				Iterator hostSet = hosts.iterator();
				while (hostSet.hasNext()) {
					SearchEnvironmentHost host = (SearchEnvironmentHost) hostSet.next();
					// Each CPU counts as one available search engine. For example, hosts with 4
					// and 2 CPUs give 6.
					cpus += host.getSearchMachine().getCpuCount();
				}
				
				DeploymentPlanBean deploymentPlanBean = new DeploymentPlanBean();
				deploymentPlanBean.setSearchEnginesAvailable(cpus);
				deploymentPlanBean.setSearchEnvironmentName(searchEnvironment.getEnvName());
				// Redundancy compares the engines available in this environment with the engines
				// the task requires.
				deploymentPlanBean.setRedundancy(DeploymentPlanHelper.calculateRedundancy(cpus, getSearchEnginesRequired()));
				mDeploymentPlanBeans.add(deploymentPlanBean);

			}
	    	
	    	// Calculate partition plan
	    	Collection summaries = summary.getLogicalPartitionSummaries();
	    	
	    	LogicalPartitionSummaryComparator lpsComparator = new LogicalPartitionSummaryComparator();
	    	// A copy is sorted, so the summary's own collection is left in its order.
	    	List summaryList = new ArrayList(summaries);
	    	Collections.sort(summaryList, lpsComparator);
	    	
	    	mPartitionPlanBeans = new ArrayList(summaries.size());
	    	iterator = summaryList.iterator();
	    	while (iterator.hasNext()) {
				LogicalPartitionSummary lpSummary = (LogicalPartitionSummary) iterator.next();
		    	
		    	PartitionPlanBean partitionPlanBean = new PartitionPlanBean();
		    	
		    	String contentSourceString = "";
		    	Set cssSelections = pSyncTask.getContentSourceSetSelections();
		    	Iterator contentSourceIter = cssSelections.iterator();
		    	while (contentSourceIter.hasNext()) {
		    		ContentSource cs = (ContentSource) contentSourceIter.next();
		    		// Only content sources whose parent partition matches this summary are listed,
		    		// joined by ", " (for example "A, B"). The name is an empty string when none
		    		// match.
		    		if (cs.getParentLogicalPartition().getId().equals(lpSummary.getRepositoryId())) {
		    			if (contentSourceString.length() == 0) {
		    				contentSourceString = cs.getName();
		    			} else {
		    				contentSourceString += ", " + cs.getName();
		    			}
		    		}
		    	}
		    	partitionPlanBean.setContentSetName(contentSourceString);
		    	partitionPlanBean.setEstimatedSizeMB(lpSummary.getRefinedEstimatedSizeMB() != 0 ? 
		    			lpSummary.getRefinedEstimatedSizeMB() : lpSummary.getEstimatedSizeMB());
		    	partitionPlanBean.setLogicalPartitionId(lpSummary.getRepositoryId());
		    	if(lpSummary.getEstimation() != null) {
			    	partitionPlanBean.setMinRecommendedPhysicalPartitions(lpSummary.getEstimation().getMinimalPhysicalPartitionCount());
			    	partitionPlanBean.setRequestedPhysicalPartitions(lpSummary.getEstimation().getRecommendedPhysicalPartitionCount());
		    	}
		    	else {
		    		// Without an estimation, both the minimum and the requested physical partition
		    		// counts default to 1.
		    		partitionPlanBean.setMinRecommendedPhysicalPartitions(1);
			    	partitionPlanBean.setRequestedPhysicalPartitions(1);
		    	}
		    	mPartitionPlanBeans.add(partitionPlanBean);
			}
		}
		
  	}

	/**
	 * @return the percent completion of current indexing
	 */
	public int getPercentDone() {
		return mPercentDone;
	}

	/**
	 * Sets the percent completion for this sync task.
	 * 
	 * @param pPercentDone
	 *            the percent complete value to set
	 */
	public void setPercentDone(int pPercentDone) {
		this.mPercentDone = pPercentDone;
	}

	/**
	 * @return a value between 0 and 100 that reflects how full this logical
	 *         partition is
	 */
	public int getPercentFull() {
		return mPercentFull;
	}

	/**
	 * Sets how full this logical partition is, as a value between 0 and 100.
	 * 
	 * @param pPercentFull
	 *            the percentage value to set
	 */
	public void setPercentFull(int pPercentFull) {
		this.mPercentFull = pPercentFull;
	}

	/**
	 * Gets the number of search engines that this sync task requires.
	 * 
	 * @return the search engine instances required
	 */
	public int getSearchEnginesRequired() {
		return mSearchEnginesRequired;
	}

	/**
	 * Set the number of search engines that this sync task actually requires.
	 * 
	 * @param pCPUsRequired
	 *            the number of search engines required
	 */
	public void setSearchEnginesRequired(int pCPUsRequired) {
		this.mSearchEnginesRequired = pCPUsRequired;
	}

	/**
	 * Formats start and end with the user's locale and date-time pattern. A missing date gives a
	 * null string.
	 */
	private void setDates(HistoryService pHistoryService, SyncTask pSyncTask) {
    	SimpleDateFormat formatter = new SimpleDateFormat(LocalizationHelper.getInstance().getDateTimePattern(), 
				LocalizationHelper.getInstance().getUserLocale());
    	
		// When there is no start, only the string is cleared and the start date field keeps its
		// previous value, which is null on a new helper.
		if(pHistoryService.getCurrentStart(pSyncTask)==null){
    		setCurrentStart(null);
    	}
    	else{
    		setCurrentStartDate(pHistoryService.getCurrentStart(pSyncTask));
    		setCurrentStart(formatter.format(getCurrentStartDate()));
    	}

		setCurrentEndDate(pHistoryService.getCurrentEnd(pSyncTask));
    	if(getCurrentEndDate()==null){
    		setCurrentEnd(null);
    	} 
    	else{
    		setCurrentEnd(formatter.format(getCurrentEndDate()));
    	}
	}

	/**
	 * The status must not be null, because equals is called on it.
	 */
	private static boolean sizeIsAvailable(String pGeneralSyncStatus) {
		// The size is only shown when the task has neither failed nor been cancelled
		return !pGeneralSyncStatus.equals(SyncStepStatusStatus.getFailed().toString()) &&
				!pGeneralSyncStatus.equals(SyncStepStatusStatus.getCancelled().toString());
	}

	public boolean isDeployed() {
		return mDeployed;
	}

	public void setDeployed(boolean pDeployed) {
		this.mDeployed = pDeployed;
	}

	public boolean isActionDisable() {
		return mActionDisable;
	}

	public void setActionDisable(boolean pActionDisable) {
		this.mActionDisable = pActionDisable;
	}

	public String getSyncTaskType() {
		return mSyncTaskType;
	}

	public void setSyncTaskType(String pSyncTaskType) {
		this.mSyncTaskType = pSyncTaskType;
	}

	public String getSyncTaskId() {
		return mSyncTaskId;
	}

	public void setSyncTaskId(String pSyncTaskId) {
		this.mSyncTaskId = pSyncTaskId;
	}

	public String getSyncTaskName() {
		return mSyncTaskName;
	}

	public void setSyncTaskName(String pSyncTaskName) {
		this.mSyncTaskName = pSyncTaskName;
	}

	public String getCurrentStart() {
		return mCurrentStart;
	}

	public void setCurrentStart(String pCurrentStart) {
		this.mCurrentStart = pCurrentStart;
	}

	public String getCurrentEnd() {
		return mCurrentEnd;
	}

	public void setCurrentEnd(String pCurrentEnd) {
		this.mCurrentEnd = pCurrentEnd;
	}
	
	public Date getCurrentStartDate() {
		return mCurrentStartDate;
	}

	public void setCurrentStartDate(Date pCurrentStartDate) {
		this.mCurrentStartDate = pCurrentStartDate;
	}

	public Date getCurrentEndDate() {
		return mCurrentEndDate;
	}

	public void setCurrentEndDate(Date pCurrentEndDate) {
		this.mCurrentEndDate = pCurrentEndDate;
	}

	public String getCurrentStatus() {
		return this.mCurrentStatus;
	}

	public void setCurrentStatus(String pCurrentStatus) {
		mCurrentStatus = pCurrentStatus;
	}

	public int getCurrentErrors() {
		return mCurrentErrors;
	}

	public void setCurrentErrors(int pCurrentErrors) {
		this.mCurrentErrors = pCurrentErrors;
	}

	public int getCurrentCItemCount() {
		return mCurrentCItemCount;
	}

	public void setCurrentCItemCount(int pCurrentCItemCount) {
		this.mCurrentCItemCount = pCurrentCItemCount;
	}

	public int getCurrentSize() {
		return mCurrentSize;
	}

	public void setCurrentSize(int pCurrentSize) {
		this.mCurrentSize = pCurrentSize;
	}

	public Collection<SearchEnvironment> getCurrentDeployedTo() {
		return mCurrentDeployedTo;
	}

	public void setCurrentDeployedTo(Collection pCurrentDeployedTo) {
		this.mCurrentDeployedTo = pCurrentDeployedTo;
	}

	public boolean isCurrentActive() {
		return mCurrentActive;
	}

	public void setCurrentActive(boolean pCurrentActive) {
		this.mCurrentActive = pCurrentActive;
	}

	/**
	 * The row counts as current exactly when the task's index is active.
	 */
	public boolean isCurrentRowInTable() {
		return mCurrentActive;
	}

	public boolean isEstimationRunning() {
		return mIsEstimationRunning;
	}

	public void setEstimationRunning(boolean pIsRunning) {
		this.mIsEstimationRunning = pIsRunning;
	}

	public int getEstimatedSize() {
		return mEstimatedSize;
	}

	public void setEstimatedSize(int pEstimatedSize) {
		this.mEstimatedSize  = pEstimatedSize;
	}

	public void setEstimatedCItemCount(int pEstimatedCItemCount) {
		this.mEstimatedCItemCount = pEstimatedCItemCount;
	}

	public int getEstimatedCItemCount() {
		return mEstimatedCItemCount;
	}

	public int getTimeLeftInSeconds() {
		return mTimeLeftInSeconds;
	}

	public void setTimeLeftInSeconds(int pTimeLeftInSeconds) {
		this.mTimeLeftInSeconds = pTimeLeftInSeconds;
	}

	/**
	 * Returns the percentage of items complete as a string, or null if the
	 * estimated or current item count is zero.
	 */
	public String getPercentItemsCompleteAsString() {
		// Returns null for a zero estimate to avoid division by zero, and also when nothing has
		// been sent yet.
		if (getEstimatedCItemCount() == 0 || getCurrentCItemCount() == 0) {
			return null;
		}
		// Integer division truncates. For example, 37 of 120 items gives 3700 / 120 = 30.
		int percentComplete = (getCurrentCItemCount() * 100) / getEstimatedCItemCount();
		return Integer.toString(percentComplete);
	}

	/**
	 * Sets the current indexing state for this sync task.
	 * 
	 * @param pIndexingState
	 *            the indexing state to set
	 */
	public void setIndexingState(LogicalPartitionIndexingState pIndexingState) {
		mIndexingState = pIndexingState;
	}

	/**
	 * @return the indexing state of this sync task
	 */
	public LogicalPartitionIndexingState getIndexingState() {
		return mIndexingState;
	}

	/**
	 * @return a list of DeploymentPlanBean objects
	 */
	public List getDeploymentPlanBeans() {
		return mDeploymentPlanBeans;
	}

	/**
	 * @param pDeploymentPlanBeans the deployment plan beans used to set
	 */
	public void setDeploymentPlanBeans(List pDeploymentPlanBeans) {
		this.mDeploymentPlanBeans = pDeploymentPlanBeans;
	}

	/**
	 * @return the partition plan beans for this sync task
	 */
	public List getPartitionPlanBeans() {
		return mPartitionPlanBeans;
	}

	/**
	 * @param pPartitionPlanBeans the partition plan beans to set
	 */
	public void setPartitionPlanBeans(List pPartitionPlanBeans) {
		this.mPartitionPlanBeans = pPartitionPlanBeans;
	}

	/**
	 * @return the content sets (logical partitions) associated with this task
	 */
	public List getContentSets() {
		return mContentSets;
	}

	/**
	 * @param pContentSets the content sets to set
	 */
	public void setContentSets(List pContentSets) {
		this.mContentSets = pContentSets;
	}

	/**
	 * @return the name of the synchronization task without forcing annotations
	 */
	public String getOriginalSyncTaskName() {
		return mOriginalSyncTaskName;
	}

	public void setOriginalSyncTaskName(String pOriginalSyncTaskName) {
		this.mOriginalSyncTaskName = pOriginalSyncTaskName;
	}

	/**
	 * @return the content sets affected by this sync task, or null if none are given
	 */
	public List<LogicalPartition> getAffectedSets() {
		return mAffectedSets;
	}

	public void setAffectedSets(List<LogicalPartition> pAffectedSets) {
		this.mAffectedSets = pAffectedSets;
	}

	/**
	 * @return a key that indicates the forcing for this sync task, or null if
	 * the sync task was not forced
	 */
	public String getForcingTypeKey() {
		return mForcingTypeKey;
	}

	public void setForcingTypeKey(String pForcingTypeKey) {
		this.mForcingTypeKey = pForcingTypeKey;
	}
}
