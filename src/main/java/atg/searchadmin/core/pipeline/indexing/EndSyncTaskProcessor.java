package atg.searchadmin.core.pipeline.indexing;

import atg.dtm.TransactionDemarcation;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncTask;

import java.sql.Timestamp;

/**
 * Indexing process processor which finalize sync task execution.
 *
 */
public class EndSyncTaskProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/EndSyncTaskProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public EndSyncTaskProcessor() {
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
        IndexerImpl indexLoader = pSession.getIndexer();
        TransactionDemarcation td = null;
        try {
            td = new TransactionDemarcation();
            // Error count and end time are written in their own transaction around the
            // writeInstance call.
            td.begin(indexLoader.getTransactionManager(), 3);

            SyncTask currentSyncTask = pSession.getSyncTask();
            currentSyncTask.setErrorCount(pSession.getErrorCount());
            currentSyncTask.setEndTime(new Timestamp(System.currentTimeMillis()));
            currentSyncTask.writeInstance();
        } catch (Throwable e) {
            vlogError(e, "[{0}] Error during finalyzing sync task", new Object[]{pSession});
        } finally {
            // Ending in finally closes the transaction on both the success and the failure path.
            // Errors from ending it are only logged as well.
            try {
                td.end();
            } catch (Throwable e) {
                vlogError(e, "[{0}] Unexpected error when ending transaction", new Object[]{pSession});
            }
        }
        return 1;
    }
}
