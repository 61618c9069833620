/*
 * Deploys the session's search index to each search environment selected on the session's sync
 * task, collecting the deployment histories and storing them on the session. A deployment failure
 * is rethrown as an IndexLoaderException, which ends the loop, so later environments are skipped
 * and no histories are stored.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.IndexDeploymentException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Indexing process processor which deploy index to search environment.
 *
 */
public class DeployIndexProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/DeployIndexProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public DeployIndexProcessor() {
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
        Set<SearchEnvironment> setTargetEnvs = pSession.getSyncTask().getSearchEnvironmentSelections();
        if (isLoggingDebug()) {
            vlogDebug("[{0}] targetEnvs = {1}, size = {2}", new Object[]{
                pSession, setTargetEnvs,
                setTargetEnvs == null ? 0 : setTargetEnvs.size()
            });
        }
        // Collects one history per environment, in the set's iteration order.
        List<DeploymentHistory> deploymentHistories = new ArrayList<DeploymentHistory>();
        for(SearchEnvironment searchEnvCur: setTargetEnvs) {
            vlogDebug("[{0}] Deploying {1} to {2}", new Object[]{
            pSession,
            pSession.getSearchIndex(),
            searchEnvCur.getEnvName()});


            try {
                // Each environment receives the same session index, deployed one after another.
                deploymentHistories.add(indexLoader.getRoutingSystemService().deployIndex(searchEnvCur,
                        pSession.getSearchIndex()));
            } catch (IndexDeploymentException e) {
                throw new IndexLoaderException(e);
            }
        }
        // Stored only after every deployment succeeds. If no environments are selected, the stored
        // list is empty.
        pSession.setDeploymentHistories(deploymentHistories);
        return 1;
    }
}
