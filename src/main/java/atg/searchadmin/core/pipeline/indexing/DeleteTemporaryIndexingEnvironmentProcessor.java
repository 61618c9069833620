package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which delete the temporary indexing search environment.
 *
 */
public class DeleteTemporaryIndexingEnvironmentProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/DeleteTemporaryIndexingEnvironmentProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public DeleteTemporaryIndexingEnvironmentProcessor() {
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
        // When no override was set, as on the all-content-sources path of CreateIndexProcessor,
        // nothing is deleted and the step still returns 1.
        SearchEnvironment tempEnv = pSession.getIndexingEnvironmentOverride();
        if(tempEnv != null) {
            try {
                // A failed delete is wrapped and stops the chain rather than passing silently.
                pSession.getIndexer().getRoutingSystemService().deleteSearchEnvironment(tempEnv);
            } catch (RoutingRepositoryException e) {
                throw new IndexLoaderException(e);
            }
        }
        return 1;
    }
}
