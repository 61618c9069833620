package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.service.exception.PersistenceException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * Indexing process processor which force synchronization from
 * incremental to full.
 *
 */
public class ForceToFullProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/ForceToFullProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public ForceToFullProcessor() {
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
        BaseSyncTask baseSyncTask = pSession.getBaseSyncTask();

        try {
            // A new full base sync task is built from the current one's project, subname and
            // environment selections, and it replaces the current one on the session.
            baseSyncTask = pSession.getIndexer().getSyncService().createFullBaseSyncTask(
                    baseSyncTask.getSearchProject(),
                    baseSyncTask.getSubname(),
                    baseSyncTask.getSearchEnvironmentSelections());
            pSession.setBaseSyncTask(baseSyncTask);
            // Returns 1 only after the replacement is stored. Creation and persistence failures,
            // including the unchecked EJBException, become IndexLoaderException.
            return 1;
        } catch (CreateException e) {
            throw new IndexLoaderException(e);
        } catch (PersistenceException e) {
            throw new IndexLoaderException(e);
        } catch (EJBException e) {
            throw new IndexLoaderException(e);
        }
    }
}
