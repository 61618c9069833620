package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchIndex;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.core.SynchronizationOptions;

import java.sql.Timestamp;

/**
 * Indexing process processor which finalize index estimation.
 *
 */
public class EstimateEndProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/EstimateEndProcessor.java#2 $$Change: 768601 $";

    /**
     * Code that signals that the process should wait on user input.
     */
    protected static final int WAIT_ON_USER_INPUT = 3;

    /**
     * Internal return codes.
     */
    private static final int[] RET_CODES = {
            1,
            2,
            WAIT_ON_USER_INPUT
    };

    /**
     * Creates new instance of this class.
     */
    public EstimateEndProcessor() {
        super();
    }

    /**
     * Gets all possible return codes this processor can return.
     *
     * @return return codes
     */
    public int[] getRetCodes() {
        return RET_CODES;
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
        SearchIndex index = pSession.getSearchIndex();
        SynchronizationOptions options = pSession.getOptions();
        // The estimation end time is stamped and persisted before the return code is chosen, so it
        // is saved whether or not the chain then waits.
        index.setEstimationEndTime(new Timestamp(System.currentTimeMillis()));
        pSession.getIndexer().getRoutingSystemService().updateSearchIndex(index);
        // With an estimation result callback registered, code 3 pauses the chain for the user's
        // decision. Without options or a callback, the chain continues on 1. Code 2 is listed but
        // not returned here.
        if (options != null && options.getEstimationResultCallback() != null) {
            // Wait on user input
            return WAIT_ON_USER_INPUT;
        }
        return 1;
    }
}
