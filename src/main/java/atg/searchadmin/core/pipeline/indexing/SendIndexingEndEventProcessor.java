package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchProjectUpdateEvent;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * Sends a search project update event at the end of indexing.
 */
public class SendIndexingEndEventProcessor extends AbstractIndexingProcessor
{

    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/SendIndexingEndEventProcessor.java#2 $$Change: 768601 $";

    /**
     * Sends a search project update event with the search environment selections of the task.
     * 
     * @param pSession  session
     * @return          the return code
     * @throws IndexLoaderException  error running the process
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        SyncTask syncTask = pSession.getSyncTask();
        // Without a sync task no event is sent. Otherwise the event carries the project id and the
        // task's search environment selections.
        if (syncTask != null)
        {
            ServiceFactory.getInstance().getSearchProjectService().sendSearchProjectUpdateEvent(
                    new SearchProjectUpdateEvent(syncTask.getSearchProject().getId(), 
                    syncTask.getSearchEnvironmentSelections()));
            
        }
        return 1;
    }
    
}
