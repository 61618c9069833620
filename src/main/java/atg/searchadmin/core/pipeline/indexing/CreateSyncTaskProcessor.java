package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.exception.PersistenceException;

import javax.ejb.EJBException;

/**
 * Indexing process processor which generate sync task.
 * Indexing typed custom indexing plan should be set before.
 *
 */
public class CreateSyncTaskProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CreateSyncTaskProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CreateSyncTaskProcessor() {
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
        SyncTask syncTask;
        try {
            // Needs the old-to-new map, the custom indexing plan and the search index already on
            // the session. The last argument is passed as null.
            syncTask = pSession.getIndexer().getSyncService().generateSyncTask(pSession.getBaseSyncTask(),
                    pSession.getOldToNewMap(), pSession.getCustomIndexingPlan(), pSession.getSearchIndex(), null);
        } catch (PersistenceException e) {
            throw new IndexLoaderException(e);
        } catch (EJBException e) {
            throw new IndexLoaderException(e);
        } catch (SearchAdminException e) {
            throw new IndexLoaderException(e);
        }
        // Reached only when generation succeeded. Every listed failure, including the unchecked
        // EJBException, is reported as IndexLoaderException.
        pSession.setSyncTask(syncTask);
        return 1;
    }
}
