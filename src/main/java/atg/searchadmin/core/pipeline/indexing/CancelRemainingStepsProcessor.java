package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;

/**
 * Indexing process processor which mark all steps which is not
 * already running as cancelled.
 *
 */
public class CancelRemainingStepsProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CancelRemainingStepsProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CancelRemainingStepsProcessor() {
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

        // Every step status the indexer still treats as remaining for this sync task is set to
        // cancelled, so the task record shows which work was skipped.
        pSession.getIndexer().setRemainingSyncStepStatuses(pSession.getSyncTask(),
                SyncStepStatusStatus.getCancelled());
        // Always returns 1; a failure can only surface as an exception from the indexer.
        return 1;
    }
}
