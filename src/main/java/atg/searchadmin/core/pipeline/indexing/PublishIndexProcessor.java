/*
 * Finishes the session's search index in its indexing environment from the session's index
 * estimation result, using the indexer's routing system service. A missing estimate, an exception
 * recorded in the save result or an unsuccessful result each becomes an IndexLoaderException. The
 * estimate must already be set on the session when this runs.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.SaveIndexResult;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Finishes the index of the session from its index estimation result.
 */
public class PublishIndexProcessor extends AbstractIndexingProcessor
{
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/PublishIndexProcessor.java#2 $$Change: 768601 $";

    /**
     * Publishes the index.
     * 
     * @param pSession the indexing session
     * @return the return code
     * @throws IndexLoaderException if the index cannot be published
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession)
        throws IndexLoaderException
    {
        SearchEnvironment env = pSession.getIndexingEnvironment();
        // Only used to name the index in the error messages below.
        SearchIndex index = pSession.getSearchIndex();

        // Fail before calling the routing service when no estimate is set.
        if (pSession.getIndexEstimationResult() == null)
        {
            throw new IndexLoaderException("No IndexEstimationResult.");
        }
        SaveIndexResult sir = pSession.getIndexer().getRoutingSystemService()
                .finishIndexFromEstimate(env, pSession.getIndexEstimationResult());

        // The recorded exception is checked first so that its message and cause are carried into
        // the thrown exception.
        if (sir.getFirstException() != null)
        {
            throw new IndexLoaderException("Problem finishing index " + index + " from estimation: " + sir + ". " +
                                            sir.getFirstException().getMessage(), sir.getFirstException());
        }
        // A result that failed without recording an exception is still rejected here.
        if (!sir.isSuccess())
        {
            throw new IndexLoaderException("Problem finishing index " + index + " from estimation: " + sir);
        }

        return 1;
    }
}
