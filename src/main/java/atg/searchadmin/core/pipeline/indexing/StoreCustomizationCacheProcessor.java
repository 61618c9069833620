package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

import java.io.IOException;

/**
 * Stores the customization cache to the project.
 */
public class StoreCustomizationCacheProcessor extends AbstractIndexingProcessor {

  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/StoreCustomizationCacheProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$


  /**
   * Runs the indexing step.  Returns one of the return
   * codes.
   * 
   * @param pSession the indexing session
   * @return one of the return codes
   * @throws IndexLoaderException if an error occurred indexing
   */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession)
       throws IndexLoaderException {
    // An IOException from storing the cache is wrapped, so callers only see IndexLoaderException.
    // On success this always returns 1.
    try {
      pSession.getCustomizationIndexingManager().storeCacheToProject();
      return 1;
    } catch (IOException e) {
      throw new IndexLoaderException(e);
    }
  }

}
