package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.service.lockmanager.LockManagerException;

/**
 * Releases the lock held by the indexing session.
 */
public class ReleaseLocksProcessor extends AbstractIndexingProcessor
{

    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/ReleaseLocksProcessor.java#2 $$Change: 768601 $";

    /**
     * Releases the locks.
     * 
     * @param pSession current indexing session
     * @return the return code
     * @throws IndexLoaderException if a lock exception occurs
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        try
        {
            // An unlocked session is only logged; releaseLock is still called in both cases.
            if (!pSession.isLocked())
            {
                vlogDebug("[{0}] No lock to release.", pSession);
            }

            pSession.releaseLock();
            return 1;
        }
        catch (LockManagerException lme)
        {
            // Lock manager failures are wrapped so the pipeline only sees IndexLoaderException.
            throw new IndexLoaderException(lme);
        }
    }
}
