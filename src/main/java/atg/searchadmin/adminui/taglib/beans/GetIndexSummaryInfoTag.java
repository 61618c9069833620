package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.LogicalPartitionSummary;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.search.routing.command.inspect.Overview;
import atg.searchadmin.adminui.util.SearchEnvironmentHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.FinderException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Provides the index summary information of a synchronization task's index.
 */
public class GetIndexSummaryInfoTag extends TagSupport {

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexSummaryInfoTag.java#2 $$Change: 768601 $";

	//-------------------------------------
	// constants
	//-------------------------------------

	// Running status.
	private static final String STATUS_RUNNING = "running"; //$NON-NLS-1$
	
	//-------------------------------------
	// member variables
	//-------------------------------------

	// The name of variable which will be used in JSP
	private String mVar;

	// The name of variable which will be used in JSP to store index's languages
	private String mVarLanguages;

	// the Id of the synchronization task
	private String mTaskId;

	// The name of variable which will be used in JSP to store whether a running index exists
	private String mHasRunningIndex;

	//-------------------------------------
	// methods
	//-------------------------------------
	/**
	 * Set synchronization task id.
	 *
	 * @param pTaskId Task Id.
	 */
	public void setTaskId(String pTaskId) {
		this.mTaskId = pTaskId;
	}

	/**
	 * Set the name of variable.
	 *
	 * @param pVar variable name.
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Set the name of variable which will be used in JSP to store index's languages
	 *
	 * @param pVarLanguages variable name.
	 */
	public void setVarLanguages(String pVarLanguages) {
		this.mVarLanguages = pVarLanguages;
	}

	/**
	 * Set the name of variable which will be used in JSP to store boolean index running attribute
	 *
	 * @param pHasRunningIndex variable name.
	 */
	public void setHasRunningIndex(String pHasRunningIndex) {
		this.mHasRunningIndex = pHasRunningIndex;
	}	
	/**
	 * Collects the summary of each logical partition of the task's index and stores it in the page context.
	 *
	 * @throws JspException
	 *
	 * @return EVAL_PAGE
	 */
	public int doEndTag() throws JspException {
		
		// No attributes are stored if the task cannot be found; the error is only logged, and the
		// rest of the page still renders.
		try {
				SyncService syncService = ServiceFactory.getInstance().getSyncService();
				RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
				RoutingIndexService ris = rss.getRoutingIndexService();
				LanguageConfigurationService lanService = ServiceFactory.getInstance().getLanguageConfigurationService();
				
				SyncTask syncTask = syncService.getSyncTaskById(mTaskId);
				List<IndexSummaryInfoBean> indexSummaryInfo = new ArrayList<IndexSummaryInfoBean>();
				SearchIndex searchIndex = syncTask.getIndex();
				boolean hasIndex = false;
				
				// Check if the index exists
				if(searchIndex != null){
					List<LogicalPartition> partitions = searchIndex.getLogicalPartitions();
					for (LogicalPartition logicalPartition : partitions) 
					{
						// The response is reset for each partition so one partition's overview
						// never leaks into the next.
						Overview.Response  response = null;			
						List<SearchEnvironment> envs = SearchEnvironmentHelper.getSearchEnvironmentList (syncTask);
						// The loop does not stop at the first running environment. The response
						// ends up from the last running environment whose inspect did not throw,
						// and a later null result replaces an earlier one.
						for (SearchEnvironment searchEnvironment : envs) 
						{
							if (searchEnvironment == null)
							{
								continue;
							}
							SearchEnvironmentStatus status = rss.getSearchEnvironmentStatus(searchEnvironment);
							// If the target search environment is running
							if (status.toString().equals(STATUS_RUNNING))
							{
								try
								{
									response = (Overview.Response) ris.inspect(searchEnvironment, 
									logicalPartition, new Overview());
									// This is overwritten on every successful inspect across all
									// partitions, so it reflects the most recent one.
									hasIndex = response != null;
								}
								catch (Exception ex)
								{}
							}
						}

						// A null response makes the bean fall back to the partition's own indexing
						// summary.
						IndexSummaryInfoBean bean = new IndexSummaryInfoBean(logicalPartition, response, lanService);
						indexSummaryInfo.add(bean);
					}

					// The language set is the union of short language names over all partitions.
					// Partitions without overview data add nothing.
					if(mVarLanguages != null){
						Set<String> ls = new HashSet<String>();
						for (IndexSummaryInfoBean b : indexSummaryInfo){
							if(b.getLanguages() != null){
								ls.addAll(b.getLanguages().keySet());
							}
						}
						pageContext.setAttribute(mVarLanguages, ls);
					}
					
					if (mHasRunningIndex != null)
					{
						// Stored as a Boolean through autoboxing.
						pageContext.setAttribute(mHasRunningIndex, hasIndex);
					}
					
					// Always stored when the index exists, even as an empty list when there are no
					// partitions.
					pageContext.setAttribute(mVar, indexSummaryInfo);
				}
				
		} catch (ObjectNotFoundException e) {
			if (TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Indexing Task can not be found by Id.", e);
			}
		}
		return EVAL_PAGE;
	}

	//-------------------------------------
	// inner classes
	//-------------------------------------

	/**
	 * Simple value object class that holds the Index Summary info
	 */
	public static class IndexSummaryInfoBean {

		/**
		 * Class version string.
		 */
		public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexSummaryInfoTag.java#2 $$Change: 768601 $";
		 
		/**
		 * Logical partition
		 */
		private LogicalPartition mPartition;

		/**
		 * Number of Content Sets
		 */
		private int mContentSets = 0;

		/**
		 * Size of indexable contents
		 */
		private double mSizeOfIndexableContent = 0d;

		/**
		 * Size of this partition
		 */
		private long mPartitionSize = 0L;

		/**
		 * Percentage of maximum size which has been used
		 */
		private double mPercentageOfMaxSize = 0d;

		/**
		 * Maximum size of this partition
		 */
		private long mMaxPartitionSize = 0L;

		/**
		 * Total Items in the repository.
		 */
		private int mTotalItems = 0;

		/**
		 * Total Structured Items in the repository.
		 */
		private int mStructured = 0;

		/**
		 * Total Unstructured Items in the repository.
		 */
		private int mUnstructured = 0;

		/**
		 * Whether no indexed items information is available.
		 */
		private boolean mEmptyIndexedItems = false;

		/**
		 * Compression ratio.
		 */
		private String mCompression = "";
		
		/**
		 * Languages.
		 */
		private Map<String, Integer> mLanguages = null;
		
		/**
		 * Constructor
		 *
		 * @param pPartition The logical partition
		 * @param pResponse Overview response
		 * @param pLanService The language configuration service
		 */
		public IndexSummaryInfoBean (LogicalPartition pPartition, Overview.Response  pResponse, LanguageConfigurationService pLanService) {
			mPartition = pPartition;

			// Get the content source list
			SearchProjectService searchServices = ServiceFactory.getInstance().getSearchProjectService();
			try {
				// If the lookup fails, the content set count stays 0.
				mContentSets = searchServices.getContentSourcesByPartition(pPartition).size();
			} catch (FinderException e) {
				if (TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("Content Sources can not be found by Logical Partition.", e);
				}
			}

			if(pResponse != null){
				// The overview response already reports these sizes in MB.
				mMaxPartitionSize = pResponse.getMaxMB();
				mPartitionSize = pResponse.getTotalMB();
				// Bytes are converted to MB, for example 5,242,880 / 1,048,576 = 5.0.
				mSizeOfIndexableContent = pResponse.getDocSize() / 1048576.0;
				mTotalItems = pResponse.getTotal();
				mCompression = pResponse.getCompression();
				mStructured = pResponse.getStructured();
				// The unstructured count is taken from the document count of the response.
				mUnstructured = pResponse.getDocuments(); 

				mLanguages = new HashMap<String, Integer>();
				
				// Long language names become short ones. If two long names map to the same short
				// name, the later count replaces the earlier one.
				for (String l : pResponse.getLanguages().keySet()){
					mLanguages.put(pLanService.convertLongNameToShort(l), pResponse.getLanguages().get(l));
				}
			}else{
				// Without overview data the sizes come from the partition summary, and the item
				// counts, compression and languages keep their defaults (0, "" and null).
				mEmptyIndexedItems  = true;
				LogicalPartitionSummary partitionSummary = pPartition.getIndexingSummary();
				// Divided by 1024 * 1024 so it matches the MB units of the response branch.
				mMaxPartitionSize = partitionSummary.getMaxBytes() / (1024 * 1024);
				mPartitionSize = partitionSummary.getSizeMB();
				mSizeOfIndexableContent = partitionSummary.getBytesSent()/1048576.0; // in MB
			}

			// This is a fraction, not a percentage: 250 MB of 1000 MB gives 0.25. A zero size
			// gives 0.0 instead of 0/0. A nonzero size with a zero maximum gives Infinity under
			// floating-point division.
			mPercentageOfMaxSize = getPartitionSize() == 0 ? 0.0d :
				(double) getPartitionSize() / getMaxPartitionSize();
		}

		/**
		 * Get the logical partition
		 * 
		 * @return logical partition
		 */
		public LogicalPartition getPartition() {
			return mPartition;
		}

		/**
		 * Get the number of content sets
		 * 
		 * @return number of content sets
		 */
		public int getContentSets() {
			return mContentSets;
		}

		/**
		 * Get the size of indexable content
		 * 
		 * @return size of indexable content
		 */
		public double getSizeOfIndexableContent() {
			return mSizeOfIndexableContent;
		}

		/**
		 * Get the partition size
		 * 
		 * @return partition size
		 */
		public long getPartitionSize() {
			return mPartitionSize;
		}

		/**
		 * Get the percentage of maximum size used
		 * 
		 * @return percentage of maximum size used
		 */
		public double getPercentageOfMaxSize() {
			return mPercentageOfMaxSize;
		}

		/**
		 * Get the maximum partition size
		 * 
		 * @return maximum partition size
		 */
		public long getMaxPartitionSize() {
			return mMaxPartitionSize;
		}

		/**
		 * Get the compression
		 * 
		 * @return compression
		 */
		public String getCompression() {
			return mCompression;
		}
		
		/**
		 * Get the total number of items.
		 *
		 * @return total number of items
		 */
		public int getTotalItems() {
			return mTotalItems;
		}
		
		/**
		 * Get the number of structured items.
		 *
		 * @return number of structured items
		 */
		public int getStructured() {
			return mStructured;
		}		
		
		/**
		 * Get the number of unstructured items.
		 *
		 * @return number of unstructured items
		 */
		public int getUnstructured() {
			return mUnstructured;
		}		

		/**
		 * Get the languages of the index in a map.
		 * The key is the short language name and the value is the number of documents in that language.
		 *
		 * @return languages map
		 */
		public Map<String, Integer>  getLanguages() {
			// Null when no overview response was available.
			return mLanguages;
		}
				
		/**
		 * To check if the Indexed items is empty.
		 *
		 * @return true if no indexed items information is available
		 */
		public boolean isEmptyIndexedItems() {
			return mEmptyIndexedItems;
		}
	}
}
