package atg.searchadmin.core.pipeline.indexing;

import atg.nucleus.GenericService;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.service.pipeline.PipelineProcessor;
import atg.service.pipeline.PipelineResult;

/**
 * Abstract pipeline processor with basic processes in common with other indexing processors.
 */
public abstract class AbstractIndexingProcessor  extends GenericService
    implements PipelineProcessor {

  /**
   * Revision string for this class.
   */
  public static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/AbstractIndexingProcessor.java#2 $"
          + "$Change: 768601 $";

  // ~ Constants: common return codes used by the subclasses of this abstract pipeline processor.
  // ------------------------------------------------------------------------------------------------------

  /** Normal processing finished successfully. */
  protected static final int SUCCESS        = 1;

  /** Error with indexing occured */
  protected static final int INDEXING_ERROR = 2;

  /** Combine constants */
  private static final int[]  RET_CODES      = new int[] { SUCCESS, INDEXING_ERROR };

  // ~ Methods: {@inheritDoc}
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  public int[] getRetCodes() {
    // The pipeline routes on these codes. A subclass that adds its own codes must override this
    // and return an array that also holds SUCCESS and INDEXING_ERROR.
    return RET_CODES;
  }

  // ~ Methods
  // ------------------------------------------------------------------------------------------------------

  /**
   * Processor executed as part of a pipeline chain.
   * 
   * @param pParam session parameter containing all necessary information for indexing process.
   * @param pResult result holder with return codes information.
   * @return return code value selected from one of return codes defined in this processor, see {@link #getRetCodes()}.
   */
  @Override
  public int runProcess(Object pParam, PipelineResult pResult) throws Exception {

    // The parameter must be an IndexingSessionImpl. The cast sits outside the try, so a wrong type
    // throws ClassCastException to the pipeline instead of becoming INDEXING_ERROR.
    IndexingSessionImpl session = (IndexingSessionImpl) pParam;
    try {

      // Debug output goes to this processor's log when that is enabled, otherwise to the indexer's
      // log. Turning on debug for the indexer alone therefore traces every step.
      if (isLoggingDebug())
        vlogDebug("[{1}] =========== Starting {0}", getName(), session);
      else if (session.getIndexer().isLoggingDebug())
        session.getIndexer().vlogDebug("Starting {0} ({1})", getName(), session);

      return runIndexingProcess(session);
    } catch (Throwable t) { // NOPMD to catch any unexpected exceptions
      // Catching Throwable, Errors included, turns any failure inside a step into INDEXING_ERROR.
      return catchIndexingProcessError(session, t);
    }
  }

  // ~ Methods
  // ------------------------------------------------------------------------------------------------------

  /**
   * Abstract method to be overriden to implement the short process of the processor.
   * <p>
   * Exceptions thrown here are caught in runProcess() and handled by
   * catchIndexingProcessError().
   * 
   * @param pSession
   * @return operation result code.
   * @throws IndexLoaderException
   */
  protected abstract int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException;
  
  /**
   * Catch all exceptions produced by the process 
   * 
   * @param pSession session parameter containing all necessary information for indexing process.
   * @param pThrowable the caught object
   * @return INDEXING_ERROR
   */
  protected int catchIndexingProcessError(IndexingSessionImpl pSession, Throwable pThrowable) {

    // The session is notified first. If that throws, the original throwable is logged here
    // instead, and if logging also fails it is dropped, so this method always returns
    // INDEXING_ERROR.
    try {
      pSession.notifyError(pThrowable, true);
    } catch (Throwable e) {

      try {
        logError(pThrowable);
      } catch (Throwable e2) { // NOPMD to catch any unexpected exceptions
        // ignore
      }
    }

    return INDEXING_ERROR;
  }
}
