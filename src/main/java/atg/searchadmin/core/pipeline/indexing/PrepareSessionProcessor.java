package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.SearchAdminException;
import atg.search.routing.RoutingIndexingEvent;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.command.indexing.IndexingRequestDeferredWork;
import atg.search.routing.command.indexing.RequestTagType;
import atg.searchadmin.adapter.loader.IndexingDriver2;
import atg.searchadmin.atgsearchengine.ATGSearchIndexingDriver;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSession;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.core.PartitionAndDriver;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs preliminary setup for an indexing session: the indexing environment and the partitions and drivers.
 */
public class PrepareSessionProcessor extends AbstractIndexingProcessor
{
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/PrepareSessionProcessor.java#2 $$Change: 768601 $";
    
    private SearchProjectService mSearchProjectService;

    /**
     * Returns the SearchProjectService.
     * 
     * @return the SearchProjectService
     */
    public SearchProjectService getSearchProjectService()
    {
        return mSearchProjectService;
    }

    /**
     * Sets the SearchProjectService.
     * 
     * @param pSearchProjectService the SearchProjectService
     */
    public void setSearchProjectService(SearchProjectService pSearchProjectService)
    {
        mSearchProjectService = pSearchProjectService;
    }

    /**
     * Performs the necessary setup. Sets the indexing environment of the session, using the override if there is
     * one, and initializes the partitions and drivers.
     * 
     * @param pSession the current indexing session
     * @return the return code
     * @throws IndexLoaderException on error
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        // The override takes precedence over the project's environment. Either way the environment
        // must be set before the partitions are initialized below, because every driver and
        // listener registration reads pSession.getIndexingEnvironment().
        if (pSession.getIndexingEnvironmentOverride() != null)
        {
            pSession.setIndexingEnvironment(pSession.getIndexingEnvironmentOverride());
        }
        else
        {
            pSession.setIndexingEnvironment(getSearchProjectService().getIndexingEnvironmentForProject(
                    pSession.getSyncTask().getSearchProject()));
        }
        initializePartitionAndDrivers(pSession);

        // Always returns 1; this processor has no other outcome.
        return 1;
    }

    /**
     * Initializes the target partitions and drivers
     * 
     * @param pSession
     */
    private void initializePartitionAndDrivers(IndexingSessionImpl pSession)
    {
        // Drivers are built only for the selected partitions. The new and post lists cover every
        // partition of the search index and only filter the selected ones, so a new partition that
        // is not selected gets into neither the new nor the post driver list.
        List<LogicalPartition> partitions = getSelectedIndexPartitions(pSession);
        List<LogicalPartition> newPartitions = getNewLogicalPartitions(pSession);
        List<LogicalPartition> partitionsForPost = getLogicalPartitionsForPost(pSession);
        
        List<PartitionAndDriver> partitionAndDriverList = new ArrayList<PartitionAndDriver>();
        List<PartitionAndDriver> newPartitionsAndDriverList = new ArrayList<PartitionAndDriver>();
        List<PartitionAndDriver> partitionsAndDriverForPostList = new ArrayList<PartitionAndDriver>();
        // Keyed by logical partition id. If two selected partitions shared an id, the later one
        // would replace the earlier here while both stayed in the full list.
        Map<String, PartitionAndDriver> mapLogicalPartitionIdToDriver = new HashMap<String, PartitionAndDriver>();
        
        for (LogicalPartition partition : partitions)
        {
            // The same PartitionAndDriver instance goes into all four collections, so a
            // partition's driver is identical whichever collection it is read from.
            PartitionAndDriver padNew = createPartitionAndDriverForLP(partition, pSession);
            partitionAndDriverList.add(padNew);
            if (newPartitions.contains(partition))
            {
                newPartitionsAndDriverList.add(padNew);
            }
            if (partitionsForPost.contains(partition))
            {
                partitionsAndDriverForPostList.add(padNew);
            }
            mapLogicalPartitionIdToDriver.put(partition.getId(), padNew);
        }
        
        // All four session collections are replaced together; any of them may be empty, for
        // example when no content source is selected.
        pSession.setAllPartitionAndDrivers(partitionAndDriverList);
        pSession.setPartitionAndDriversMap(mapLogicalPartitionIdToDriver);
        pSession.setNewPartitionAndDrivers(newPartitionsAndDriverList);
        pSession.setPostPartitionAndDrivers(partitionsAndDriverForPostList);
    }
    
    /**
     * Returns a list with the selected index partitions. If the search project has no content, all the partitions
     * of the search index are returned; otherwise the parent partitions of the selected content sources.
     * 
     * @param pSession
     * @return list with selected partitions that should be indexed
     */
    private static List<LogicalPartition> getSelectedIndexPartitions(IndexingSession pSession)
    {
        List<LogicalPartition> selectedIndexPartitionList = new ArrayList<LogicalPartition>();
        SearchProject project = pSession.getSyncTask().getSearchProject();
        
        // With no content, every partition of the search index is selected regardless of the
        // task's content source selections.
        if (project.isNoContent())
        {
            selectedIndexPartitionList.addAll(pSession.getSearchIndex().getLogicalPartitions());
        }
        else 
        {
            Collection<ContentSource> contentSources = pSession.getSyncTask().getContentSourceSetSelections();
            for (ContentSource css : contentSources)
            {
                // Several content sources can share a parent partition; the contains check keeps
                // each partition once, in first-seen order. Sources A and B in P1 and C in P2 give
                // [P1, P2].
                LogicalPartition lp = css.getParentLogicalPartition();
                if (!selectedIndexPartitionList.contains(lp))
                {
                    selectedIndexPartitionList.add(lp);
                }
            }
        }
        
        return selectedIndexPartitionList;
    }
    
    /**
     * Returns a list of new logical partitions
     * 
     * @param pSession
     * @return list of new logical partitions
     */
    private static List<LogicalPartition> getNewLogicalPartitions(IndexingSession pSession)
    {
        List<LogicalPartition> listNewLPs = new ArrayList<LogicalPartition>();
        // Order follows the search index's partition list; membership is decided by the session's
        // new-partition test.
        for (LogicalPartition lpCur : pSession.getSearchIndex().getLogicalPartitions())
        {
            if (pSession.isTargetLogicalPartitionNew(lpCur))
            {
                listNewLPs.add(lpCur);
            }
        }
        
        return listNewLPs;
    }

    /**
     * Returns a list of logical partitions for processing after indexing is finished
     * 
     * @param pSession
     * @return list of logical partitions for post processing
     */
    private static List<LogicalPartition> getLogicalPartitionsForPost(IndexingSession pSession)
    {
        List<LogicalPartition> listNewLPs = new ArrayList<LogicalPartition>();
        SyncTask syncTask = pSession.getSyncTask();
        List<LogicalPartition> logicalPartitions = pSession.getSearchIndex().getLogicalPartitions();

        // Incremental means the index type option is content update.
        boolean isIncremental = SyncStepOptionOptionType.getContentUpdateIndex().equals(
                syncTask.getIndexType().getOptionType());
        
        // Clean partition reuse is tested first, so it wins over the incremental case: every
        // partition is post-processed even for an incremental task.
        if (SyncStepOptionOptionType.getPartitionUseCleanPartition().equals(
                syncTask.getPartitionReuseType().getOptionType()))
        {
            // if the sync task requires clean partitions, all partitions are used
            listNewLPs.addAll(logicalPartitions);
        }
        else if (isIncremental && (!isIncremental || isIncremental && !syncTask.isIncludeAllContentSources() || 
                SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().equals(
                        syncTask.getPostIndexCustomization().getOptionType())))
        {
            // incremental indexing that either does not include all content sources or reuses the existing
            // post index customization: only the new partitions are used
            for (LogicalPartition lpCur : logicalPartitions)
            {
                // Same test as getNewLogicalPartitions, so in this branch the post list equals the
                // new list.
                if (pSession.isTargetLogicalPartitionNew(lpCur))
                {
                    listNewLPs.add(lpCur);
                }
            }
        }
        else
        {
            // full indexing, or incremental indexing of all content sources with new post index customization
            listNewLPs.addAll(logicalPartitions);
        }
        
        return listNewLPs;
    }
    
    /**
     * Creates a PartitionAndDriver for a partition.
     * 
     * @param pLP the partition
     * @param pSession the current indexing session
     * @return a PartitionAndDriver for a partition
     */
    private PartitionAndDriver createPartitionAndDriverForLP(
        LogicalPartition pLP,
        IndexingSessionImpl pSession)
    {
        IndexerImpl indexLoader = pSession.getIndexer();
        LogicalPartition partition = pLP;
        // The driver is bound to the session's indexing environment and to this one partition.
        IndexingDriver2 indexingDriver = new ATGSearchIndexingDriver(indexLoader.getRoutingSystemService()
                .getRoutingIndexService(), partition, pSession.getIndexingEnvironment(), this);
        // A separate listener per partition, all reporting to the same session, so errors from
        // every partition reach that session.
        LocalRoutingIndexingEventListener evtListener = new LocalRoutingIndexingEventListener(pSession);
        pSession.registerEventListener(pSession.getIndexingEnvironment(), partition, evtListener);
    
        // A listener from the session options is registered in addition to the local one, for the
        // same environment and partition; both the options and that listener are optional.
        if (pSession.getOptions() != null && pSession.getOptions().getRoutingIndexingEventListener() != null)
        {
            pSession.registerEventListener(pSession.getIndexingEnvironment(), partition, pSession.getOptions()
                    .getRoutingIndexingEventListener());
        }
    
        PartitionAndDriver padNew = new PartitionAndDriver(partition, indexingDriver);
    
        return padNew;
    }

    /**
     * Internal listener that gets registered with the session for each partition
     */
    private class LocalRoutingIndexingEventListener implements RoutingIndexingEventListener
    {
        /** Specific session instance handled by that listener */
        IndexingSessionImpl mSession;
    
        /** Subscription key for event dispatcher */
        String mSubscriptionKey;
    
        /**
         * Constructor.
         * 
         * @param pSession specific session instance to be handled by the listener
         */
        public LocalRoutingIndexingEventListener(IndexingSessionImpl pSession)
        {
            mSession = pSession;
        }
    
        /**
         * @param pSubscriptionKey subscription key for event dispatcher
         */
        public void setSubscriptionKey(String pSubscriptionKey)
        {
            mSubscriptionKey = pSubscriptionKey;
        }
    
        /**
         * @return the subscription key for event dispatcher
         */
        public String getSubscriptionKey()
        {
            return mSubscriptionKey;
        }
    
        /**
         * @param pEvent indexing event
         */
        public void indexingEvent(RoutingIndexingEvent pEvent)
        {
            // One event can report up to three errors, because the request exception (non-fatal),
            // the serious error (fatal) and the bad response are checked independently.
            IndexerImpl indexLoader = mSession.getIndexer();
            vlogTrace("[{0}] Received IndexingEvent: {1}", mSession, pEvent);
            String strContentId = null;
            if (pEvent.getRequest() != null)
            {
                strContentId = pEvent.getRequest().getItemDescription();
                // An empty item description is treated like a missing one, so errors then carry a
                // null content id.
                if ("".equals(strContentId))
                {
                    strContentId = null;
                }
            }
            if (pEvent.getRequestException() != null)
            {
                mSession.notifyError(pEvent.getRequestException(), false, strContentId, pEvent.getResponse());
            }
            if (pEvent.getSeriousError() != null)
            {
                mSession.notifyError(pEvent.getSeriousError(), true, strContentId, pEvent.getResponse());
            }
            if (pEvent.isBadResponse())
            {
                // Reached only for a bad response; the response and its error are read without
                // null checks.
                boolean bFatal = pEvent.getResponse().getError().isFatal();
    
                // A fatal error with zero free bytes is reported as a fatal out-of-space error and
                // is never subject to the suppression below.
                if (bFatal && ((pEvent.getResponse().getSpaceFreeBytes() == 0)))
                {
                    mSession.notifyError(new SearchAdminException("Insufficient memory for index files: " + pEvent),
                            true, strContentId, pEvent.getResponse());
                }
                else
                {
                    // If suppressing errors from auxiliary data loads is on, suppress the error for deferred
                    // auxiliary data loads when the task uses multiple partitions, and for any auxiliary data load.
                    boolean bIsErrorSuppressed = indexLoader.getRoutingSystemService().getRoutingIndexService().isEnableAuxiliaryDataErrorsSuppression() &&
                        ((mSession.getSyncTask().getIndex().getLogicalPartitions().size() > 1 && 
                        (((pEvent.getRequest() instanceof IndexingRequestDeferredWork) && 
                          (RequestTagType.AUXILIARY_DATA_LOAD.equals(pEvent.getRequest().getRequestEnum()))))) 
                          || pEvent.getRequest() instanceof AuxiliaryDataLoad);
    
                    // A suppressed error produces no notification at all; an unsuppressed one
                    // keeps the fatality of the response error.
                    if (!bIsErrorSuppressed)
                    {
                        mSession.notifyError(new SearchAdminException("Bad response: " + pEvent), bFatal, strContentId,
                                pEvent.getResponse());
                    }
                }
            }

        }

    }
}
