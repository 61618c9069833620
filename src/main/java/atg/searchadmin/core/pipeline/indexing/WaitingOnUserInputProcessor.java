/*
 * Chooses whether indexing goes on after estimation, based on the estimation result callback in
 * the session options. Missing options or a missing callback count as consent to continue.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

public class WaitingOnUserInputProcessor extends AbstractIndexingProcessor {
  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/WaitingOnUserInputProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Return code indicating that the indexing should be abandoned
   * after estimation.
   */
  protected static final int STOP_INDEXING = 3;
  
  /**
   * The return codes.
   */
  private static final int[] RET_CODES =
    { 1, 2, STOP_INDEXING };
  
  @Override
  public int[] getRetCodes() {
    // Adds STOP_INDEXING to the codes 1 and 2, so the pipeline can route the abandon case
    // separately.
    return RET_CODES;
  }

  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession)
       throws IndexLoaderException {
    // The checks short-circuit left to right, so the callback is asked only when both it and the
    // options exist.
    if ((pSession.getOptions() == null)
        || (pSession.getOptions().getEstimationResultCallback() == null)
        || pSession.getOptions().getEstimationResultCallback().shouldCompleteAfterWait()) {
      return 1;
    }

    vlogDebug("[{0}] Abandoning index after estimation", pSession); //$NON-NLS-1$
    // This code is reached only when the callback's shouldCompleteAfterWait returns false.
    return STOP_INDEXING;
  }  
}
