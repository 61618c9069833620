package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.TimeExceededException;

/**
 * Acquire write lock processor.
 */
public class AcquireLocksProcessor extends AbstractIndexingProcessor {
  /**
   * Revision string for this class.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/AcquireLocksProcessor.java#2 $"
      + "$Change: 768601 $";

  // ~ Constants: specific return codes used by the subclasses of abstract pipeline processor
  // ------------------------------------------------------------------------------------------------------

  /** Acquiring the write lock timed out. */
  protected static final int TIME_EXCEEDED  = 3;
  private static final int[] RET_CODES  =
      new int[] { SUCCESS, INDEXING_ERROR, TIME_EXCEEDED };

  // ~ Methods: {@inheritDoc}
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public int[] getRetCodes() {
    return RET_CODES;
  }

  // ~ Methods
  // ------------------------------------------------------------------------------------------------------

  /**
   * Acquire write lock for the current index session.
   *
   * @param pSession current indexing session information
   * @return final operation result code
   * @throws IndexLoaderException
   */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {

    IndexerImpl indexLoader = pSession.getIndexer();
    try {
      pSession.acquireLock();

    } catch (DeadlockException e) {
      // A deadlock is not retried. runProcess reports it as INDEXING_ERROR.
      throw new IndexLoaderException(e);

    } catch (TimeExceededException e) {
      // Re-enqueue base sync task
      pSession.setSyncTask(null);
      // The sync task is cleared on the session before the base task is saved and queued again, so
      // this run gives up and the base task is retried later. TIME_EXCEEDED lets the pipeline
      // route this case apart from an error.
      indexLoader.saveAndEnqueBaseSyncTask(pSession.getBaseSyncTask());
      vlogDebug("[{0}] Acquiring write lock is timed out.", pSession);
      return TIME_EXCEEDED;

    }
    // return with success code
    return SUCCESS;
  }
}
