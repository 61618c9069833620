package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.DeploymentHistory;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * Saves audit data about the completed deployment.
 */
public class SaveAuditDataProcessor extends AbstractIndexingProcessor
{
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/SaveAuditDataProcessor.java#2 $$Change: 768601 $";

    /**
     * Saves the audit data.
     * 
     * @param pSession the indexing session
     * @return the return code
     * @throws IndexLoaderException on error
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession)
        throws IndexLoaderException
    {
        // Only the first deployment history's environment is used for the audit; with a null or
        // empty list nothing is saved.
        if (pSession.getDeploymentHistories() != null && 
                pSession.getDeploymentHistories().size() > 0)
        {
            try
            {
                ServiceFactory.getInstance().getIndexReviewService().saveAuditData(
                        ((DeploymentHistory) pSession.getDeploymentHistories().get(0)).getEnvironment(),
                        pSession.getSyncTask(), pSession);
            }
            catch (Throwable e)
            {
                /* We do not audit data about this
                 * synctask -- just report an error and proceed.
                 */

                try
                {
                    // Any audit failure, Errors included because Throwable is caught, is reported
                    // as non-fatal and the step still returns 1.
                    pSession.notifyError(e, false);
                }
                catch (Throwable e2)
                {
                    // If reporting fails too, the original error is logged together with the
                    // reporting failure's message, and processing still continues.
                    this.vlogError(e, "[{0}] Unexpected error during logging the original error: {1}", 
                            (Object)pSession, (Object)e2.getMessage());
                }
            }
        }
        return 1;
    }
}
