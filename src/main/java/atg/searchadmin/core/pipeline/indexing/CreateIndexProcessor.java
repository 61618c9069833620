package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Indexing process processor which creates index.
 *
 */
public class CreateIndexProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CreateIndexProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CreateIndexProcessor() {
        super();
    }

    /**
     * Runs the indexing process.
     *
     * @param pSession indexing session for which processor should run
     * @return return code
     * @throws IndexLoaderException if problem during running process occurred
     */
    @SuppressWarnings("unchecked")
    protected int runIndexingProcess(IndexingSessionImpl pSession)
            throws IndexLoaderException {
        IndexerImpl indexLoader = pSession.getIndexer();
        BaseSyncTask baseSyncTask = pSession.getBaseSyncTask();
        SearchIndex index = null;
        // Starts empty and is filled by whichever service call runs below. CreateSyncTaskProcessor
        // reads it back from the session.
        Map<Object, Object> oldToNewMap = new HashMap<Object, Object>();
        try {
            // When the task covers only some content sources, the project's environment is cloned
            // for a parallel build from the current index. Otherwise a new index is generated from
            // the base sync task.
            if (!baseSyncTask.isIncludeAllContentSources()) {
                // Clones the project's indexing environment into a temporary search
                // environment that is used for this indexing and stored as the
                // session's indexing environment override.
                SearchEnvironment indexingEnv = ServiceFactory.getInstance().getSearchProjectService()
                        .getIndexingEnvironmentForProject(baseSyncTask.getSearchProject());

                // Keep the project's current index as the source index
                SearchIndex indexOld = baseSyncTask.getSearchProject().getCurrentIndex();
                // This is set before cloning, so the source index is on the session even if the
                // clone fails.
                pSession.setSourceIndex(indexOld);
                SearchEnvironment newIndexingEnv = indexLoader.getRoutingSystemService().cloneEnvironmentForParallel(
                        indexingEnv, indexOld, pSession.getCustomIndexingPlan(), oldToNewMap);
                // DeleteTemporaryIndexingEnvironmentProcessor deletes whatever environment is
                // stored as this override.
                pSession.setIndexingEnvironmentOverride(newIndexingEnv);

                // The new index must be read from the clone before the link is cleared below, or
                // it would be lost.
                index = newIndexingEnv.getCurrentIndex();

                // Detach the new index from the cloned environment.
                newIndexingEnv.setCurrentIndex(null);
            } else {
                index = indexLoader.getSyncService().generateSyncTaskIndex(baseSyncTask, pSession.getCustomIndexingPlan(), oldToNewMap);
            }
        } catch (SearchAdminException e) {
            throw new IndexLoaderException(e);
        } catch (RoutingRepositoryException e) {
            throw new IndexLoaderException(e);
        }
        // Index and map are stored only after either path succeeds; an exception leaves both
        // unset.
        pSession.setSearchIndex(index);
        pSession.setOldToNewMap(oldToNewMap);
        return 1;
    }
}
