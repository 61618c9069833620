package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.CustomizationIndexingManager;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which init customization cache. This cache is used
 * during calling callbacks.
 *
 */
public class InitCustomizationCacheProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/InitCustomizationCacheProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public InitCustomizationCacheProcessor() {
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
        // Built from the base sync task present at this point, so a later replacement of that
        // task, as ForceToFullProcessor makes, is not reflected in the cache.
        CustomizationIndexingManager manager = new CustomizationIndexingManager(pSession.getBaseSyncTask());
        pSession.setCustomizationIndexingManager(manager);
        return 1;
    }
}
