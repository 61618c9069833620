/*
 * Stops the pipeline with an error when the sync service reports that the session's base sync task
 * is no longer valid; otherwise it lets the pipeline go on.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

public class ValidateSyncTaskProcessor extends AbstractIndexingProcessor {
  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/ValidateSyncTaskProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession)
      throws IndexLoaderException {
    
    // This is the only check made, and code 1 is the only value returned.
    if (!pSession.getIndexer().getSyncService().isBaseSyncTaskValid(pSession.getSyncTask())) {
      throw new IndexLoaderException(
          "The selected indexing task is no longer available in the current version, please create a new indexing task.");
    }
    
    return 1;
  }  
}
