package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchIndex;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;

import java.sql.Timestamp;

/**
 * Starts indexing.
 */
public class StartIndexingProcessor extends AbstractIndexingProcessor
{

    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/StartIndexingProcessor.java#2 $$Change: 768601 $";

    /**
     * Skip indexing if doing deploy only or deploy historical
     */
    protected static final int SKIP_INDEXING = 3;
    
    /** possible return codes returned by this processor */
    private static final int[] RET_CODES = { 1, 2, SKIP_INDEXING };
    
    /**
     * Returns the exposed return codes for this processor.
     * @return int[] of exposed return codes
     */
    @Override
    public int[] getRetCodes()
    {
        return RET_CODES;
    }

    /**
     * Start the indexing operation
     * 
     * @param pSession the current indexing session
     * @return SKIP_INDEXING for deploy only or deploy historical tasks, otherwise 1
     * @throws IndexLoaderException if an error occurs
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        IndexerImpl indexLoader = pSession.getIndexer();
        SyncTaskTypeEnum syncTaskType = pSession.getSyncTask().getTaskType().getEnum();
        boolean bDeployOnlyOrHistorical = SyncTaskTypeEnum.getDeployOnly().equals(syncTaskType) || 
            SyncTaskTypeEnum.getDeployHistorical().equals(syncTaskType);
        // The session is registered as executing before the deploy-only check, so skipped tasks
        // are registered too.
        indexLoader.addExecutingSession(pSession);
        if (bDeployOnlyOrHistorical)
        {
            // Return code 3 is one of the codes exposed by getRetCodes; on this path the index
            // start and estimation start times are left untouched.
            return SKIP_INDEXING;
        }
        SearchIndex searchIndex = pSession.getSearchIndex();
        // Each timestamp takes its own clock reading, so the two can differ slightly; both are
        // saved by the update call below.
        searchIndex.setIndexStartTime(new Timestamp(System.currentTimeMillis()));
        searchIndex.setEstimationStartTime(new Timestamp(System.currentTimeMillis()));
        indexLoader.getRoutingSystemService().updateSearchIndex(searchIndex);

        return 1;
    }
}
