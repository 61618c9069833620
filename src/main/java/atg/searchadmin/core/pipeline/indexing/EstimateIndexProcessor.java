package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.IndexEstimationResult;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which estimate indexing process.
 *
 */
public class EstimateIndexProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/EstimateIndexProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public EstimateIndexProcessor() {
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
        SearchEnvironment env = pSession.getIndexingEnvironment();
        SearchIndex index = pSession.getSearchIndex();
        IndexEstimationResult ier = pSession.getIndexer().getRoutingSystemService().estimateIndex(env, index);
        // Stored on the session before it is checked, so the result stays available even when this
        // step fails.
        pSession.setIndexEstimationResult(ier);
        // A recorded exception takes precedence and becomes the cause; a failed result without one
        // gets a generic message. Only success with no exception returns 1.
        if (ier.getFirstException() != null) {
            throw new IndexLoaderException("Problem estimating index: " + ier.getFirstException().getMessage(),
                    ier.getFirstException());
        } else if (!ier.isSuccess()) {
            throw new IndexLoaderException("Problem estimating index.");
        } else {
            return 1;
        }
    }
}
