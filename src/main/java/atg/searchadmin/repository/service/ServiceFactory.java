package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.search.routing.Configuration;
import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.core.AdapterClassInvokerService;
import atg.searchadmin.core.Indexer;
import atg.searchadmin.core.JobQueueingService;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.schedule.SynchronizationTaskScheduleService;

import javax.naming.NamingException;

/**
 * ServiceFactory.
 */
public class ServiceFactory extends SearchAdminService {
	/**
	 * Class Version String
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/ServiceFactory.java#2 $$Change: 768601 $";
	
	/**
	 * Nucleus Component path
	 */
	private static final String MY_NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/ServiceFactory";
	
	/**
	 * SearchProjectService
	 */
	private SearchProjectService mSearchProjectService;
	
	/**
	 * Nucleus path of the Sync Service
	 */
	private String mSyncServicePath;
	
	/**
	 * Sync Service
	 */
	private SyncService mSyncService;
	
	/**
	 * Scheduled Service for Sync Task
	 */
	private SynchronizationTaskScheduleService mSyncTaskScheduleService;
	
	/**
	 * Content Service
	 */
	private ContentService mContentService;
	
	/** 
	 * History Service
	 */
	private HistoryService mHistoryService;
	
	/**
	 * AdvancedSettingService
	 */
	private AdvancedSettingService mAdvancedSettingService;
	
	/**
	 * AdapterClassInvokerService
	 */
	private AdapterClassInvokerService mAdapterClassInvokerService;
	
	/**
	 * The RoutingService injected
	 * by Nucleus.
	 */
	private RoutingSystemService mRoutingSystemService;
	
	/**
	 * The RoutingConfiguration injected
	 * by Nucleus.
	 */
	private Configuration mRoutingConfiguration;
	
	/**
	 * The Multisite Service.
	 */
	private MultisiteService mMultisiteService;
	
	/**
	 * This service is loaded via Nucleus and used for
	 * getting/setting information about the supported language.
	 */
	private LanguageConfigurationService mLanguageConfigurationService;
  /**
   * Set through setIndexReviewService and returned as is, so it stays null until a value is
   * configured.
   */
  private IndexReviewService mIndexReviewService;
  
  /**
   * JobQueueingService
   */
  private JobQueueingService mJobQueueingService;
  
  /**
   * Package-private, unlike the other fields, so classes in this package can read or replace the
   * index loader without going through the accessors.
   */
  Indexer mIndexLoader;
    
  
	/**
	 * Look up the ServiceFactory component in Nucleus
	 * 
	 * @return the ServiceFactory component
	 */
	public static ServiceFactory getInstance() {
		try {
      // Looks the component up again on every call; nothing is cached here. The cast throws
      // ClassCastException if the component at this path is not a ServiceFactory.
      return (ServiceFactory) NucleusComponents.lookup(MY_NUCLEUS_PATH);
		} catch (NamingException e) {
			// The NamingException is not passed on as the cause, so only the path is kept in the
			// unchecked exception that callers see.
			throw new ContainerRuntimeException("Unable to lookup " + MY_NUCLEUS_PATH);
		}
	}	
	
	/**
	 * Get SearchProjectService 
	 * 
	 * @return SearchProjectService
	 */
	public SearchProjectService getSearchProjectService() {
		return mSearchProjectService;
	}
	
	/**
	 * Set SearchProjectService
	 * 
	 * @param pSearchProjectService SearchProjectService
	 */
	public void setSearchProjectService(SearchProjectService pSearchProjectService) {
		mSearchProjectService = pSearchProjectService;
	}

	/**
	 * Sets the Nucleus path of the service used to perform synchronizations.
	 */
	public synchronized void setSyncServicePath(String pSyncServicePath) {
		// Synchronized, like getSyncService, so a path change cannot interleave with a lazy
		// resolve. A change after the service has been resolved has no effect until
		// setSyncService(null) clears the cached service.
		this.mSyncServicePath = pSyncServicePath;
	}

  /**
   * Returns the Nucleus path of the service used to perform synchronizations.
   */
  public synchronized String getSyncServicePath() {
    return this.mSyncServicePath;
  }

	/**
	 * Get the SyncService, resolving it from the sync service path on first use
	 * 
	 * @return SyncService
	 */
	public synchronized SyncService getSyncService() {
    // Resolves only when no service has been set and a path is configured. A service set directly
    // always wins over the path. With no path, the method returns null.
    if (mSyncService == null && this.getSyncServicePath() != null) {
      // The cast throws ClassCastException if the component at the path is not a SyncService.
      // Storing the result caches it, so later calls skip resolution.
      setSyncService((SyncService) resolveName(this.getSyncServicePath()));
      if (mSyncService == null) {
        throw new RuntimeException("Failed to resolve " + this.getSyncServicePath());
      }
    }

    // Null only when neither a service was set nor a path configured.
    return mSyncService;
	}
	
	/**
	 * Set the SyncService
	 * 
	 * @param pSyncService the Sync Service 
	 */
	public synchronized void setSyncService(SyncService pSyncService) {
		// Passing null clears the cache, so the next getSyncService resolves the path again.
		mSyncService = pSyncService;
	}
	
	/**
	 * Get SynchronizationTaskScheduleService
	 * 
	 * @return SynchronizationTaskScheduleService 
	 */
	public SynchronizationTaskScheduleService getSyncTaskScheduleService() {
		return mSyncTaskScheduleService;
	}
	
	/**
	 * Set SynchronizationTaskScheduleService
	 * 
	 * @param pSyncTaskScheduleService SynchronizationTaskScheduleService
	 */
	public void setSyncTaskScheduleService(
			SynchronizationTaskScheduleService pSyncTaskScheduleService) {
		mSyncTaskScheduleService = pSyncTaskScheduleService;
	}
	
	/**
	 * Get ContentService
	 * 
	 * @return ContentService
	 */
	public ContentService getContentService() {
		return mContentService;
	}

	/**
	 * Set ContentService
	 * 
	 * @param pContentService ContentService
	 */
	public void setContentService(ContentService pContentService) {
		mContentService = pContentService;
	}
	
	/**
	 * Get HistoryService
	 * 
	 * @return HistoryService
	 */
	public HistoryService getHistoryService() {
		return mHistoryService;
	}
	
	/**
	 * Set HistoryService
	 * 
	 * @param pHistoryService HistoryService
	 */
	public void setHistoryService(HistoryService pHistoryService) {
		mHistoryService = pHistoryService;
	}
	/**
	 * Get AdvancedSettingService
	 * 
	 * @return AdvancedSettingService 
	 */
	public AdvancedSettingService getAdvancedSettingService(){
		return mAdvancedSettingService;
	}
	/**
	 * Set AdvancedSettingService
	 * 
	 * @param pAdvancedSettingService AdvancedSettingService
	 */
	public void setAdvancedSettingService(AdvancedSettingService pAdvancedSettingService){
		mAdvancedSettingService = pAdvancedSettingService;
	}
	/**
	 * Get AdapterClassInvokerService
	 * 
	 * @return AdapterClassInvokerService
	 */
	public AdapterClassInvokerService getAdapterClassInvokerService() {
		return mAdapterClassInvokerService;
	}

	/**
	 * Set AdapterClassInvokerService
	 * 
	 * @param pAdapterClassInvokerService AdapterClassInvokerService
	 */
	public void setAdapterClassInvokerService(
			AdapterClassInvokerService pAdapterClassInvokerService) {
		mAdapterClassInvokerService = pAdapterClassInvokerService;
	}
	
	/**
	 * @return the RoutingSystemService that was injected by Nucleus.
	 */
	public RoutingSystemService getRoutingSystemService() {
		return(mRoutingSystemService);
	}
	
	/**
	 * @param pRoutingSystemService the RoutingSystemService to set
	 */
	public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
		mRoutingSystemService = pRoutingSystemService;
	}
	
	/**
   * @return the RoutingConfiguration that was injected by Nucleus.
	 */
	public Configuration getRoutingConfiguration() {
		return(mRoutingConfiguration);
	}
	
	/**
	 * @param pRoutingConfiguration to set
	 */
	public void setRoutingConfiguration(Configuration pRoutingConfiguration) {
		mRoutingConfiguration = pRoutingConfiguration;
	}
	
	/**
	 * @return the MultisiteService that was injected by Nucleus.
	 */
	public MultisiteService getMultisiteService() {
		return(mMultisiteService);
	}
	
	/**
	 * @param pMultisiteService the MultisiteService to set
	 */
	public void setMultisiteService(MultisiteService pMultisiteService) {
		mMultisiteService = pMultisiteService;
	}
	/**
	 * @return the LanguageConfigurationService that was injected by Nucleus.
	 */
	public LanguageConfigurationService getLanguageConfigurationService() {
		return mLanguageConfigurationService;
	}
	
	/**
	 * @param pLanguageConfigurationService the LanguageConfigurationService to set
	 */
	public void setLanguageConfigurationService(
			LanguageConfigurationService pLanguageConfigurationService) {
		mLanguageConfigurationService = pLanguageConfigurationService;
	}
	
	
	/**
	 * @return the IndexReviewService that was injected by Nucleus.
	 */
	public IndexReviewService getIndexReviewService() {
		return(mIndexReviewService);
	}

	/**
	 * No validation: null is stored as is, and getIndexReviewService then returns null.
	 */
	public void setIndexReviewService(IndexReviewService pIndexReviewService) {
		this.mIndexReviewService = pIndexReviewService;
	}
	/**
	 * @return the JobQueueingService that was injected by Nucleus.
	 */
  public JobQueueingService getJobQueueingService() {
    return mJobQueueingService;
  }
  /**
   * No validation: null is stored as is, and getJobQueueingService then returns null.
   */
  public void setJobQueueingService(JobQueueingService pJobQueueingService) {
    this.mJobQueueingService = pJobQueueingService;
  }

  /**
	 * Set the index loader
	 */
	public void setIndexLoader(Indexer pIndexLoader){
	  mIndexLoader = pIndexLoader;
	}
	/**
	 * Returns whatever setIndexLoader last stored, or the value of the package-private field if it
	 * was assigned directly; null until either happens.
	 */
	public Indexer getIndexLoader(){
	  return mIndexLoader;
	}
	
}
