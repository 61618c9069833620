package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Saves the base sync task of the session through the sync service.
 */
public class SaveBaseSyncTaskProcessor extends AbstractIndexingProcessor
{
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/SaveBaseSyncTaskProcessor.java#2 $$Change: 768601 $";

    /**
     * Updates base Sync task.
     * 
     * @param pSession  session
     * @return            the return code
     * @throws IndexLoaderException  unable to update base sync task
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession)
        throws IndexLoaderException
    {
        // Saves the session's base sync task, not its current sync task. Any failure of the save
        // ends this step with an exception.
        pSession.getIndexer().getSyncService().saveBaseSyncTask(pSession.getBaseSyncTask());
        return 1;
    }
}
