package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Releases the indexing session.
 */
public class ReleaseSessionProcessor extends AbstractIndexingProcessor {

    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/ReleaseSessionProcessor.java#2 $$Change: 768601 $";

    /**
     * Releases the session.
     * 
     * @param pSession current indexing session
     * @return the return code
     * @throws IndexLoaderException on error
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        // The return code is always 1; this step has no alternative outcome other than an
        // exception from release.
        pSession.release();
        return 1;
    }
}
