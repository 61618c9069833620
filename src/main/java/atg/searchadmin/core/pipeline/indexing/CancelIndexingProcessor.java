package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which cancel already indexing process.
 *
 */
public class CancelIndexingProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CancelIndexingProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CancelIndexingProcessor() {
        super();
    }

    public String toString() {
        return super.toString();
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
        SearchEnvironment indexingEnv = pSession.getIndexingEnvironment();
        // Cancelling only applies while a deployment is in progress. With no indexing environment
        // or no current deployment, this step does nothing and still returns 1.
        if (indexingEnv != null && indexingEnv.getCurrentDeployment() != null) {
            pSession.getIndexer().getRoutingSystemService().cancelIndexing(indexingEnv);
        }
        // Code 1 is the normal path, including when nothing was cancelled.
        return 1;
    }
}
