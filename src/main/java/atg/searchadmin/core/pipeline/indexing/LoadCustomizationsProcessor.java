package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.searchadmin.adapter.loader.AcquireSessionImpl;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.CustomizationItemInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Generic class for loading a customization type.
 */
public class LoadCustomizationsProcessor 
  extends AbstractIndexingProcessor {
  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/LoadCustomizationsProcessor.java#2 $$Change: 768601 $";

  /**
   * Customization Type Name.
   */
  private String mCustomizationTypeName;
  
  //---------------------------------------------------------------------
  // properties
  //---------------------------------------------------------------------

  // customizationTypeName
  
  /**
   * Return the customization type name.
   */
  public String getCustomizationTypeName() {
    return mCustomizationTypeName;
  }
  
  /**
   * Set the customization type name.
   */
  public void setCustomizationTypeName(String pCustomizationTypeName) {
    mCustomizationTypeName = pCustomizationTypeName;
  }

  //---------------------------------------------------------------------
  // methods
  //---------------------------------------------------------------------

  /**
   * Run the processor.
   * @param pSession  The indexing session.
   * @return 1
   */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {
      SyncTask task = pSession.getSyncTask();
      SyncStepStatus stepStatus = pSession.getSyncStepStatus();
      boolean loadLatest = false;
      // Load-latest is chosen only when the task's option for the current step is the load-latest
      // option; any other option replays the cache.
      if (SyncStepTypeEnum.getPreIndexCustomizationStep().equals(stepStatus.getSyncStepType().getEnum())) {
        loadLatest = SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest()
        			.equals(task.getPreIndexCustomization().getOptionType());
      } else if (SyncStepTypeEnum.getPostIndexCustomizationStep().equals(stepStatus.getSyncStepType().getEnum())) {
        loadLatest = SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest()
				        	.equals(task.getPostIndexCustomization().getOptionType());
      } else {
        // Any other step type fails before the customization type name is resolved.
        throw new IndexLoaderException("Impossible to load customizations outside of pre- or post-index customization step.");
      }
      CustomizationType customizationType = CustomizationType.getEnumFromString(getCustomizationTypeName());
      executeCustomizationType(pSession, customizationType, loadLatest);
    
    // Returns 1 whatever number of items was executed.
    return 1;
  }
  
  /**
   * Execute a customization type.
   *
   * @param pSession   The indexing session.
   * @param pType      The customization type to be executed.
   * @param pLoadLatest  true if loading latest customization items; false if
   *                     replaying the cache.
   */
  protected int executeCustomizationType(IndexingSessionImpl pSession,
                                CustomizationType pType, boolean pLoadLatest)
    throws IndexLoaderException {
    
    // Stays null in replay mode, where the list is never read.
    List<CustomizationItemInfo> allItems = null;
    if (pLoadLatest) {
      try {
        // In load-latest mode the items are limited to the task's custom data selections.
        allItems =  atg.searchadmin.repository.service.ServiceFactory.getInstance().getContentService().getCustomizationItemInfos(
            pSession.getProjectId(), pType, pSession.getSyncTask().getCustomDataSelections());
      } catch (CustomizationItemNotFoundException e) {
        throw new IndexLoaderException(e);
      }
    }
    return executeCustomizationType(pSession, pType, allItems, pLoadLatest);
  }
  
  /**
   * Execute a customization type.
   *
   * @param pSession   The indexing session.
   * @param pType      The customization type to be executed.
   * @param pListCustomizationItemInfos  customization items to execute from
   * @param pLoadLatest  true if loading latest customization items; false if
   *                     replaying the cache.
   *
   * @throws  atg.searchadmin.core.IndexLoaderException   The exception with the description of what happened while executing a customization.
   */
  protected int executeCustomizationType(IndexingSessionImpl pSession,
    CustomizationType pType, List<CustomizationItemInfo> pListCustomizationItemInfos, boolean pLoadLatest)
    throws IndexLoaderException {
    SyncTask task = pSession.getSyncTask();
    
    // The default AcquireSessionMode depends on whether the task is using
    // a clean partition or not.
    AcquireSessionMode acquireSessionMode;
    // A clean partition is filled completely; otherwise the acquire sessions add to what is
    // already there.
    if (pSession.getIndexer().getSyncService().isSyncTaskUsingCleanPartition(task))
    {
      acquireSessionMode = AcquireSessionMode.EComplete;
    }
    else
    {
      acquireSessionMode = AcquireSessionMode.EIncremental;
    }
    
    // Stays 0 in replay mode and when the list is null or empty. LoadLanguagesProcessor treats 0
    // as "no languages loaded".
    int cReturn = 0;
    
    AcquireSessionImpl acquireSession = null;
    // A replay uses one acquire session for the whole type, with no index info, item id or adapter
    // id set on it.
    if (!pLoadLatest)
    {
      // In replay mode, the cached customizations of this type are replayed
      acquireSession = pSession.getIndexer()
        .createAcquireSession(pSession, null, null, acquireSessionMode);
      
      pSession.getCustomizationIndexingManager().replayFromCache(pType, acquireSession);
    }
    else
    {
      // cReturn counts the executed customization items
      if (executeCustomizationList(pSession, pType, pListCustomizationItemInfos, acquireSessionMode))
      {
        
        // Counts the list passed to this method, not what an overriding executeCustomizationList
        // ran. With three LANGUAGE_CONFIGURATION items this adds 3, although
        // LoadLanguagesProcessor executes only the first.
        cReturn += pListCustomizationItemInfos.size();
      } 
    }
    
    try
      {
        // FinishCustomizationType is sent in both modes, only after every item has run or the
        // cache has been replayed. Any response other than EDone fails the step.
        FinishCustomizationType commandFCC = new FinishCustomizationType();
        commandFCC.setCustomizationType(pType);
        LoaderCommandResponse responseFCC =
          pSession.submitCommand(commandFCC);
        if (responseFCC.getResponseCode() != LoaderCommandResponseCode.EDone)
          throw new IndexLoaderException(
            "Finishing customization " + pType + " failed.");
      }
    catch (SearchAdminException e)
      {
        throw new IndexLoaderException(e);
      }
    
     
    return cReturn;
    
  }
  
  //-------------------------------------
  /**
   *   Executes a list of customizations
   *   method is protected so extending classes can overrride... (specifically useful in preventing customziation LANGUAGE_CONFIGURATION from processing more than once, if there's more than one language configuration)
   *
   * @param pType      The customization type to be executed.
   * @param pCustomizationItemInfos The actual list of customizations to be executed
   * @param pMode      The AcquireSessionMode to be used on the AcquireSession.
   *
   * @return true is the customization list was valid and was processed
   * @throws  atg.searchadmin.core.IndexLoaderException
   **/
  protected boolean executeCustomizationList(IndexingSessionImpl pSession, 
     CustomizationType pType,
     List<CustomizationItemInfo> pCustomizationItemInfos,
     AcquireSessionMode pMode
     )
          throws IndexLoaderException
  {
    // Null and empty lists return false before any acquire session is created, so the caller
    // counts 0.
    if (pCustomizationItemInfos == null || pCustomizationItemInfos.size() == 0)
    {
      return false;
    }
    IndexerImpl indexLoader = pSession.getIndexer();
    
    // Now the main loop - process all the CustomizationItems one at a time   
    for (CustomizationItemInfo info :  pCustomizationItemInfos)
      {
        
        CustomizationItem item = info.getCustomizationItem();
        // Each item gets its own acquire session carrying its own item id, type and site info, so
        // settings never carry over between items.
        AcquireSessionImpl acquireSession =
          indexLoader.createAcquireSession(pSession, null, null, pMode);
        acquireSession.setIndexInfo(createSiteIndexInfoForSession(pSession));
        acquireSession.setCustomizationItemInfoId(info.getCustomizationItemInfoIdString());
        acquireSession.setCustomizationType(pType);
        acquireSession.setCustomizationId(item.getId());
        // The adapter id is set only for items tied to a customization selection.
        if (info.getCustomizationSelection() != null)
        {
          acquireSession.setAdapterId(info.getCustomizationSelection().getContentSourceAdapter().getId());
        }
        
        vlogDebug("[{0}]  with AcquireSession: {1}",
                     new Object[]{pSession, acquireSession});
        /* Execute the customization */
        try
          {
            AcquireSessionStatus status =
              item.acquireCustomizations(acquireSession);
            // The first item that does not finish with EDone stops the loop; later items are not
            // executed.
            if (status != AcquireSessionStatus.EDone)
              throw new IndexLoaderException("Customization " + item + " failed.");
          }
        catch (SearchAdminException e)
          {
            throw new IndexLoaderException("Exception while processing customization item " + item + ": " + e.getMessage(), e);
          }
      } // for each customizationItemInfo in the list
    
    vlogDebug("[{0}] Done executing customizations for {1}", new Object[]{pSession, pType });
    return true;
  }
  
  //-------------------------------------
  
  private IndexInfo createSiteIndexInfoForSession(IndexingSessionImpl pSession) {
    // A new IndexInfo is built for each acquire session, so sessions never share site IDs.
    SiteIndexInfo sii = new SiteIndexInfo();
    IndexInfo ii = new IndexInfo();
    ii.setSiteIndexInfo(sii);
    if (pSession.isSitesStored())
    {
      boolean multisite = pSession.isMultisite();
      sii.setMultisite(multisite);
      // Site IDs are collected only for multisite sessions. Those of every content set are merged
      // into one collection, and null collections are skipped.
      if (sii.isMultisite())
      {
        // iterate siteIds and put them into the SiteIndexInfo
        Map<String,Collection<String>> sitesMap = pSession.getContentSetToSitesMap();
        for (String key : sitesMap.keySet()) {
          Collection<String> sites = sitesMap.get(key);
          if (sites != null) {
            sii.getSiteIDs().addAll(sites);
          }
        }
      }
    }
    else
    {
      // unset in SII so that index wide value is used.
      ii.setSiteIndexInfo(null);
    }
    
    return ii;
  }
  
}
