package atg.searchadmin.core.pipeline.indexing;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.content.ContentItemSource;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.searchadmin.adapter.loader.AcquireSessionImpl;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Acquire content step
 */
public class AcquireContentProcessor extends AbstractIndexingProcessor {
  /**
   * Revision string for this class.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/AcquireContentProcessor.java#2 $"
          + "$Change: 768601 $";

  // ~ Constants: specific return codes used by the subclasses of abstract pipeline processor
  // ------------------------------------------------------------------------------------------------------

  /** Don't index content option has been selected. */
  protected static final int DONT_INDEX_CONTENT         = 3;
  
  /** Cancelled*/
  protected static final int CANCELLED =4;
  
  /** Combine constants */
  private static final int[] RET_CODES  =
      new int[] { SUCCESS, INDEXING_ERROR, DONT_INDEX_CONTENT, CANCELLED };

  // ~ Methods: {@inheritDoc}
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public int[] getRetCodes() {
    // Holds the two base codes plus DONT_INDEX_CONTENT and CANCELLED, so the pipeline can route
    // all four.
    return RET_CODES;
  }

  // ~ Methods: {@inheritDoc}
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {
    SyncStepStatus stepStatus = pSession.getSyncStepStatus();

    // Check the option selected by user.
    if (SyncStepOptionOptionType.getContentDoNotIndex().equals(stepStatus.getStepOption().getOptionType())) {
      // This returns before any content source or adapter is touched, so no acquire sessions exist
      // for this option.
      vlogDebug("[{0}] Skipping acquire content because of option 'ContentDoNotIndex.'", pSession);
      return DONT_INDEX_CONTENT;
    }

    // region Acquire content

    List<ContentItemAdapterSourceDataStruct> ciaDataStructList = getContentItemAdapterSourceDataStructList(pSession);

    // This stays false unless the wait loop runs to the end. The finally block uses it to cancel
    // sessions still running after an exception in either the start or the wait phase.
    boolean bFinishedAcquires = false;
    try {
      vlogDebug("[{0}] Begin acquire", pSession);
      vlogDebug("[{0}] contentItemAdapterSourceDataStructList = {1}", pSession, ciaDataStructList);

      // Start the acquires
      for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
        try {
          vlogDebug("[{0}] Starting beginAcquire for {1}", pSession, ciaDataStruct);
          // Sessions start in list order. If one fails, the earlier ones are already running and
          // the finally block cancels them.
          ciaDataStruct.mContentItemSource.beginAcquire(ciaDataStruct.mAcquireSession);
        } catch (AdapterException e) {
          throw new IndexLoaderException("Can't acquire content of '" + ciaDataStruct.mContent.getName() + "': "
              + e.getMessage(), e);
        }
      }

      vlogDebug("[{0}] Waiting for all to complete", pSession);

      // With an empty list the wait loop never runs and the step returns SUCCESS at once.
      int runningCount = ciaDataStructList.size();

      // Wait for acquires to complete
      while (runningCount > 0) {
        try {
          // Status is polled once a second. An interrupt is only logged and polling goes on.
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
          vlogDebug("[{0}] Interrupted!", pSession);
        }

        // The count is rebuilt on every pass. Any status other than ERunning counts as finished,
        // so a session ending in EError also stops the wait. For example, 3 sessions with 1 still
        // running gives 3 - 2 = 1.
        runningCount = ciaDataStructList.size();
        for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
          vlogDebug("[{0}]  status = {1} for {2}", pSession, ciaDataStruct.mAcquireSession.getStatus().toString(),
              ciaDataStruct.mContentItemAdapter);
          if (!AcquireSessionStatus.ERunning.equals(ciaDataStruct.mAcquireSession.getStatus())) {
            runningCount--;
          }
        }
      }

      bFinishedAcquires = true;
    }

    finally {
      if (!bFinishedAcquires) {
        vlogDebug("[{0}] Did not finish content acquisition. Canceling running content acquisitions.", pSession);
        for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
          // Only sessions still ERunning are cancelled. Finished or failed ones are left alone.
          if (ciaDataStruct.mAcquireSession.getStatus() == AcquireSessionStatus.ERunning) {
            try {
              ciaDataStruct.mContentItemSource.cancelAcquire();
            } catch (RuntimeException e) {
              // A failing cancel is only logged, so the remaining running sessions still get
              // cancelled.
              vlogError(e, "[{0}] Error while canceling content source acquisition", pSession);
            }
          }
        }
      }
    }

    // check status of acquire sessions
    boolean failed = false;

    StringBuffer err_msg = new StringBuffer(100);
    // Every session in EError is named in a single message, so all failing adapters are reported,
    // not just the first.
    for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
      if (AcquireSessionStatus.EError.equals(ciaDataStruct.mAcquireSession.getStatus())) {
        failed = true;
        err_msg.append("Error from content adapter ").append(ciaDataStruct.mContentItemAdapter).append(". ");
      }
    }

    // endregion

    if (!bFinishedAcquires)
      return CANCELLED;

    // if any acquire sessions failed, then we have an error
    if (failed) {
      // runProcess turns this into INDEXING_ERROR through catchIndexingProcessError.
      throw new IndexLoaderException(err_msg.toString());
    }
    return SUCCESS;
  }

  // ~ Methods: local
  // ------------------------------------------------------------------------------------------------------

  /**
   * Initializes a local struct object with session information
   * for the selected content adapters and sources.
   * 
   * @param pSession current index session of the synch task processing.
   * @return a list of selected content source settings
   */
  private List<ContentItemAdapterSourceDataStruct> getContentItemAdapterSourceDataStructList(IndexingSessionImpl pSession)
    throws IndexLoaderException {
    // Builds one entry for each pair of selected content source and item source id. Any adapter or
    // create failure aborts the whole list with an IndexLoaderException.
    IndexerImpl indexLoader = pSession.getIndexer();
    List<ContentItemAdapterSourceDataStruct> contentItemAdapterSourceDataStructList
        = new ArrayList<ContentItemAdapterSourceDataStruct>(10);

    Set<ContentSource> selectedContentList = pSession.getSyncTask().getContentSourceSetSelections();

    // get the ContentService and iterate over the content
    ContentService contentService = ServiceFactory.getInstance().getContentService();

    // Copy the existing target ids of unchanged sources to the new map.
    try {
      // This runs once, before the entries of the selected sources are put, so each selected
      // source's own target ids replace any copied entry with the same shared id.
      copyUnchangedContentSourceTargetIdsToNewMap(pSession);
    } catch (CreateException e) {
      throw new IndexLoaderException(e);
    }

    for (ContentSource css : selectedContentList) {
      // The mode is decided once per content source and shared by the adapter and by every acquire
      // session of its item sources.
      AcquireSessionMode acquireSessionMode = getAcquireSessionModeForContentSource(pSession, css);
      vlogDebug("[{0}] Content = {1} with id of {2} with a mode of {3}", pSession, css, css.getId(), acquireSessionMode);
      ContentItemAdapter adapter;

      try {
        adapter = contentService.getContentItemAdapterInstance(css.getContentSourceAdapter(), acquireSessionMode);
      } catch (AdapterException e) {
        throw new IndexLoaderException(e);
      }

      Collection<String> contentItemSourceList = css.getMembers();

      // enumerate all if the selection list is empty
      if (contentItemSourceList.size() == 0 && adapter.isIncludeAllSources()) {
        contentItemSourceList = new ArrayList<String>();
        contentItemSourceList.addAll(adapter.enumerateContentItemSources());
      }

      // Add cssts for each contentItemSource
      for (String contentItemSourceId : contentItemSourceList) {
        vlogDebug("[{0}] contentItemSourceId = {1}", pSession, contentItemSourceId);
        try {
          // create an ContentItemAdapterSourceDataStruct from the content adapter and source id
          ContentItemAdapterSourceDataStruct contentItemAdapterSourceDataStruct =
              new ContentItemAdapterSourceDataStruct();
          contentItemAdapterSourceDataStruct.mContent = css;
          contentItemAdapterSourceDataStruct.mContentSourceSelectionId = css.getId();
          contentItemAdapterSourceDataStruct.mContentItemAdapter = adapter;
          contentItemAdapterSourceDataStruct.mContentItemSourceId = contentItemSourceId;

          // The item source is resolved per id. An AdapterException here stops the whole list from
          // being built.
          contentItemAdapterSourceDataStruct.mContentItemSource = adapter.getContentItemSource(contentItemSourceId);
          contentItemAdapterSourceDataStructList.add(contentItemAdapterSourceDataStruct);

          // record new target ids for this content source in the new map
          pSession.getNewSharedContentSourceIdToLastUpdatedTargetIds().put(
              css.getSharedId(),
                  contentService.createContentSourceTargetIds(css.getSharedId(), pSession.getSearchIndex().getId(),
                  css.getParentLogicalPartition().getSharedId()));

          // register the acquire session with the index loader
          String cssStageId =
              CONTENTSOURCE_STAGEPREFIX + contentItemAdapterSourceDataStruct.mContentSourceSelectionId + ":"
                  + contentItemAdapterSourceDataStruct.mContentItemSourceId;

          // The stage id built above has the form "CSS:" + selection id + ":" + item source id,
          // for example "CSS:cs1:docs".
          AcquireSessionImpl acquireSession =
              indexLoader.createAcquireSession(pSession, css, cssStageId, acquireSessionMode);

          acquireSession.setIndexInfo(createIndexInfoForSession(pSession, css));
          // Gives the acquire session access to the indexer under this attribute name.
          acquireSession.setAttribute("_componentNameResolver", pSession.getIndexer());
          contentItemAdapterSourceDataStruct.mAcquireSession = acquireSession;

        } catch (CreateException e) {
          // The message names both the selection id and the item source id that failed.
          throw new IndexLoaderException("Failed to add cssid - " + css.getId() + ":" + contentItemSourceId, e);
        } catch (AdapterException e) {
          throw new IndexLoaderException("Failed to add cssid - " + css.getId() + ":" + contentItemSourceId, e);
        }
      }
    }

    return contentItemAdapterSourceDataStructList;
  }

  /**
   * Copies the existing target ids, except those in new or unknown logical partitions,
   * to the new map of the session.
   * 
   * @param pSession
   * @throws CreateException 
   */
  private void copyUnchangedContentSourceTargetIdsToNewMap(IndexingSessionImpl pSession)
    throws CreateException {
    // Copies existing entries, re-pointed at the current search index id but keeping their old
    // logical partition id. It skips partitions that are new in the target index and partitions
    // not found in the index being indexed.
    Map<?, ContentSourceTargetIds> mapExisting = pSession.getSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds();
    ContentService contentService = ServiceFactory.getInstance().getContentService();

    for (ContentSourceTargetIds cstidCur : mapExisting.values()) {
      String idSharedLP = cstidCur.getSharedLogicalPartitionId();
      if (isNewLogicalPartitionBySharedId(pSession, idSharedLP)) {
        continue;
      }

      LogicalPartition baseExistingLP = getIndexingLogicalPartitionBySharedId(pSession, idSharedLP);
      if (null == baseExistingLP) {
        continue;
      }

      pSession.getNewSharedContentSourceIdToLastUpdatedTargetIds()
          .put(cstidCur.getSharedContentSourceId(),
              contentService.createContentSourceTargetIds(cstidCur.getSharedContentSourceId(), pSession
                  .getSearchIndex().getId(), idSharedLP));
    }

  }

  /**
   * Linear scan. Returns true only when a partition with this shared id exists and the session
   * marks it new. The id must not be null, because equals is called on it.
   */
  private static boolean isNewLogicalPartitionBySharedId(IndexingSessionImpl pSession, String pSharedLogicalPartitionId) {
    List<LogicalPartition> listLPs = pSession.getSearchIndex().getLogicalPartitions();

    for (LogicalPartition lpCur : listLPs) {
      if (pSharedLogicalPartitionId.equals(lpCur.getSharedId()) && pSession.isTargetLogicalPartitionNew(lpCur)) {
        // if it's new, filter it out
        return true;
      }
    }
    return false;
  }

  private static LogicalPartition getIndexingLogicalPartitionBySharedId(IndexingSessionImpl pSession,
      String pSharedLogicalPartitionId) {
    // A source index, when the session has one, takes precedence over the search index.
    SearchIndex index = (pSession.getSourceIndex() != null) ? pSession.getSourceIndex() : pSession.getSearchIndex();
    for (LogicalPartition lpCur : index.getLogicalPartitions()) {
      if (pSharedLogicalPartitionId.equals(lpCur.getSharedId())) {
        return lpCur;
      }
    }
    return null;
  }

  /**
   * Helper
   * 
   * @param pSession
   * @param pContentSource
   * @return
   */
  private static AcquireSessionMode getAcquireSessionModeForContentSource(IndexingSessionImpl pSession,
      ContentSource pContentSource) {
    // If the target partition is newly created then a complete acquire is necessary for the source because
    // none of its content is in the index.
    boolean bTargetContentSourceNew = pSession.isTargetLogicalPartitionNew(pContentSource.getParentLogicalPartition());
    if (bTargetContentSourceNew) {
      return AcquireSessionMode.EComplete;
    }

    // If the content source did not index before then we will have to do a complete index of it 
    if (null == getExistingIndexIdForSharedContentSourceId(pSession, pContentSource.getSharedId())) {
      return AcquireSessionMode.EComplete;
    }

    // If the partition that the content source used to be in is no longer the partition that it is in
    // in the new configuration, then we will have to do a complete index of it.
    String sharedLogicalPartitionId =
        getExistingSharedLogicalPartitionIdForSharedContentSourceId(pSession, pContentSource.getSharedId());
    // A recorded entry with no partition id is treated like a changed partition and forces a
    // complete acquire.
    if (sharedLogicalPartitionId == null) {
      return AcquireSessionMode.EComplete;
    }
    if (!sharedLogicalPartitionId.equals(pContentSource.getParentLogicalPartition().getSharedId())) {
      return AcquireSessionMode.EComplete;
    }

    // Incremental is chosen only when the target partition is not new, the source was indexed
    // before, and the partition it was recorded in is its current parent partition.
    return AcquireSessionMode.EIncremental;
  }

  /**
   * Helper
   * 
   * @param pSession
   * @param pContentSourceSharedId
   * @return
   */
  private static String getExistingIndexIdForSharedContentSourceId(IndexingSessionImpl pSession,
      String pContentSourceSharedId) {
    // The cast is needed because the map is not typed by value. The result is null when the shared
    // id has never been indexed.
    ContentSourceTargetIds csti = (ContentSourceTargetIds)
        pSession.getSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds().get(pContentSourceSharedId);

    if (csti == null) {
      return null;
    }

    return csti.getIndexId();
  }

  /**
   * Helper
   * 
   * @param pSession
   * @param pContentSourceSharedId
   * @return
   */
  private static String getExistingSharedLogicalPartitionIdForSharedContentSourceId(IndexingSessionImpl pSession,
      String pContentSourceSharedId) {
    ContentSourceTargetIds csti = (ContentSourceTargetIds)
        pSession.getSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds().get(pContentSourceSharedId);

    if (csti == null) {
      return null;
    }

    return csti.getSharedLogicalPartitionId();
  }

  /**
   * Helper
   * 
   * @param pContentSource
   * @param pExtraConfigProperty
   * @return
   */
  private static String getExtraConfigValue(ContentSource pContentSource, String pExtraConfigProperty) {
    // Returns null when there is no adapter, no extra config, or the configuration text is blank.
    ContentSourceAdapter csa = pContentSource.getContentSourceAdapter();

    if (csa != null && csa.getExtraConfig() != null) {
      String config = csa.getExtraConfig().getConfiguration();
      if (!StringUtils.isBlank(config)) {
        return ExtraConfigUtils.getPropertyFromPropertiesString(config, pExtraConfigProperty);
      }
    }

    return null;
  }

  /**
   * Gets the identifiers (name of Adapters) for all incremental IOCs which map to the indicated path.
   * If no IndexingOutputConfigs Items are configured, the map will be empty.
   *
   * @return the item queue identifiers.
   */
  private Map<String, Serializable> getIncrementalItemQueueIdentifiers(IndexingSessionImpl pSession, String pIOCPath) {
    // Scans all top-level content sources and keys each match by adapter id, valued by source
    // name. When two sources share an adapter id, the last one wins. If the finder fails, this
    // logs and returns an empty map.
    Map<String, Serializable> res = new HashMap<String, Serializable>();

    try {
      Collection<ContentSource> contentSources = ServiceFactory.getInstance().getRepositoryHomes()
          .getContentSourceHome().findTopLevelItems();

      for (ContentSource cs : contentSources) {
        if (pIOCPath.equals(getExtraConfigValue(cs, "IndexingOutputConfigPort"))) {
          res.put(cs.getContentSourceAdapter().getId(), cs.getName());
        }
      }
    } catch (FinderException fe) {
      vlogError(fe, "[{0}] Unable to find top-level ContentSource items", pSession);
    }

    return res;
  }

  /**
   * Generates an IndexInfo object so that an IndexWriter can write to incremental IndexingOutputConfig paths
   * 
   * @return an IndexInfo object so that an IndexWriter can write to incremental IndexingOutputConfig paths
   */
  private IndexInfo createIndexInfoForSession(IndexingSessionImpl pSession, ContentSource pContentSource) {
    // Site info is attached from the start and detached again when the session does not store
    // sites. The extra config and partition are read from the parent content source, not from the
    // given one.
    SiteIndexInfo sii = new SiteIndexInfo();
    IndexInfo ii = new IndexInfo();
    ii.setSiteIndexInfo(sii);

    vlogDebug("[{0}] createIndexInfoForSession() Content source: {1}", pSession, pContentSource);

    if (pContentSource != null) {

      ContentSource pcs = pContentSource.getParent();

      if (pcs != null) {

        String iocPath = getExtraConfigValue(pcs, "IndexingOutputConfigPort");
        vlogDebug("[{0}]   iocPath is {1}", pSession, iocPath);

        if (iocPath != null) {
          ii.setContentSetMap(getIncrementalItemQueueIdentifiers(pSession, iocPath));
          vlogDebug("[{0}]   contentSetMap is {1.contentSetMap}", pSession, ii);
          ii.setContentId(pcs.getContentSourceAdapter().getId());
          vlogDebug("[{0}]   IncrementalItemQueue Content ID is: {1.contentId}", pSession, ii);
        }

        LogicalPartition lp = pcs.getParentLogicalPartition();

        if (lp != null) {
          sii.setContentId(lp.getSharedId());
          sii.setContentSetName(lp.getName());

          // Site ids are filled only for multisite sessions whose content-set map has an entry for
          // this partition's shared id.
          if (pSession.isSitesStored()) {
            boolean multisite = pSession.isMultisite();
            sii.setMultisite(multisite);
            if (sii.isMultisite()) {
              Map<String, Collection<String>> sitesMap = pSession.getContentSetToSitesMap();

              if (sitesMap != null) {
                Collection<String> sites = sitesMap.get(lp.getSharedId());

                if (sites != null) {
                  sii.getSiteIDs().addAll(sites);
                }
              }
            }
          } else {
            ii.setSiteIndexInfo(null);
          }
        } else {
          // A missing partition or parent is only logged. The returned info then lacks the fields
          // that depend on it.
          vlogError("[{0}] Unable to get LogicalPartition for: {1}", pSession, pcs);
        }
      } else {
        vlogError("[{0}] Unable to get parent content source for: {1}", pSession, pContentSource);
      }
    }

    return ii;
  }

  // ~ Inner: local helper class
  // ------------------------------------------------------------------------------------------------------

  /**
   * This data structure groups various objects and ids related to content item adapter
   * in scope of processing content acquisition.
   */
  private static class ContentItemAdapterSourceDataStruct {
    /**
     * This holds the content source object, not its id. The id is in mContentSourceSelectionId.
     */
    public ContentSource      mContent; // Not ID
    public ContentItemAdapter mContentItemAdapter;
    public String             mContentItemSourceId;
    public ContentItemSource  mContentItemSource;
    public String             mContentSourceSelectionId;
    public AcquireSession     mAcquireSession;
  }

  // ~ Constants
  // ------------------------------------------------------------------------------------------------------

  /**
   * Prefix of the stage id of a content source acquire session.
   */
  public static final String CONTENTSOURCE_STAGEPREFIX = "CSS:";
}
