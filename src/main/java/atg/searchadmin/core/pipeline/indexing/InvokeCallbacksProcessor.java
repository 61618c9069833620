package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which invoke callbacks.
 *
 */
public class InvokeCallbacksProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/InvokeCallbacksProcessor.java#2 $$Change: 768601 $";

    /**
     * Commit or rollback.
     */
    private boolean mCommit;

    /**
     * Creates new instance of this class.
     */
    public InvokeCallbacksProcessor() {
        super();
    }

    /**
     * Get commit or rollback.
     *
     * @return commit or rollback.
     */
    public boolean isCommit() {
        // Defaults to false when never set.
        return mCommit;
    }

    /**
     * Set commit or rollback.
     *
     * @param pCommit commit or rollback
     */
    public void setCommit(boolean pCommit) {
        this.mCommit = pCommit;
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
        try {
            // The same configured flag applies to every session this instance runs. A callback
            // failure is wrapped as IndexLoaderException and stops the chain.
            pSession.invokeCallbacks(isCommit());
            return 1;
        } catch (SearchAdminException e) {
            throw new IndexLoaderException(e);
        }
    }
}
