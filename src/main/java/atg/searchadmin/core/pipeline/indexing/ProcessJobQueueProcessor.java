package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * Processes the job queue
 */
public class ProcessJobQueueProcessor extends AbstractIndexingProcessor
{
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/ProcessJobQueueProcessor.java#2 $$Change: 768601 $";

    /**
     * Processes the job queue if the session has a sync task.
     * 
     * @param pSession the indexing session
     * @return the return code
     * @throws IndexLoaderException if there is an error
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession)
        throws IndexLoaderException
    {
        // Sessions without a sync task skip the job queue; in both cases the processor returns 1
        // and the pipeline continues.
        if (pSession.getSyncTask() != null)
        {
            ServiceFactory.getInstance().getJobQueueingService().processJobQueue();
            
        }
        return 1;
    }

}
