package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;

import java.sql.Timestamp;

/**
 * Indexing process processor which finalize indexing process.
 *
 */
public class EndIndexingProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/EndIndexingProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public EndIndexingProcessor() {
        super();
    }

    /**
     * Runs the indexing process.
     *
     * @param pSession indexing session for which processor should run
     * @return return code
     * @throws IndexLoaderException if problem during running process occurred
     */
    protected int runIndexingProcess(IndexingSessionImpl pSession)
            throws IndexLoaderException {
        // Removed from the executing sessions first, so the session no longer counts as running
        // even if the index update below throws.
        pSession.getIndexer().removeExecutingSession(pSession);
        boolean bDeployOnlyOrHistorical =
                SyncTaskTypeEnum.getDeployOnly().equals(pSession.getSyncTask().getTaskType().getEnum()) ||
                SyncTaskTypeEnum.getDeployHistorical().equals(pSession.getSyncTask().getTaskType().getEnum());
        // Deploy-only and deploy-historical tasks leave the index end time untouched. Every other
        // task type stamps the current time and persists the index.
        if(!bDeployOnlyOrHistorical) {
            pSession.getSearchIndex().setIndexEndTime(new Timestamp(System.currentTimeMillis()));
            pSession.getIndexer().getRoutingSystemService().updateSearchIndex(pSession.getSearchIndex());
        }
        return 1;
    }
}
