package atg.searchadmin.core.pipeline.indexing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatusEditor;
import atg.searchadmin.repository.beans.SyncTask;

/**
 * 
 * Sets a sync step to a particular status.
 */
public class UpdateStepStatusProcessor extends AbstractIndexingProcessor {

  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/UpdateStepStatusProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  //Configurable properties

  /**
   * The name of the status to set to.
   */
  private String mStepStatusName;

  /**
   * @return the name of the status to set to
   */
  public String getStepStatusName() {
    return mStepStatusName;
  }

  /**
   * @param pStepStatusName the name of the status to set to
   */
  public void setStepStatusName(String pStepStatusName) {
    mStepStatusName = pStepStatusName;
  }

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
    // The current step is the one stored on the session when the step started. Without one,
    // nothing is written and 1 is returned.
    SyncStepStatus stepStatus = pSession.getSyncStepStatus();

    if (stepStatus == null) {
      vlogWarning("[{0}] Cannot update status to {1} because no current sync step.", //$NON-NLS-1$
                          pSession, getStepStatusName());
      return 1;
    }

    SyncTask task = pSession.getSyncTask();
    // The configured name is turned into a status value through its property editor.
    SyncStepStatusStatusEditor ssse = new SyncStepStatusStatusEditor();
    ssse.setAsText(getStepStatusName());
    notifyStepStatus(pSession, task, stepStatus
        , (SyncStepStatusStatus) ssse.getValue());
    return 1;
  }

  /**
   * Set the sync step status.
   * 
   * @param pSession the indexing session
   * @param pSyncTask the sync task
   * @param pStepStatus the step status
   * @param pNewStatusStatus the status to set the step to
   * @throws IndexLoaderException if an error occurred while loading
   */
  private void notifyStepStatus(IndexingSessionImpl pSession, SyncTask pSyncTask
      , SyncStepStatus pStepStatus, SyncStepStatusStatus pNewStatusStatus)
      throws IndexLoaderException {
    vlogDebug("[{0}] Updating status of step {1} for sync task {2} of type {3} to {4}", //$NON-NLS-1$
        pSession, pStepStatus.getSyncStepType().getEnum(),
        pSyncTask.getId(), pSyncTask.getTaskType().getEnum(),
        pNewStatusStatus);

    TransactionDemarcation td = new TransactionDemarcation();
    boolean bFinished;
    try {
      // The status change runs in its own demarcated transaction, which is ended before the method
      // returns.
      td.begin(pSession.getIndexer().getTransactionManager(), 4);
      bFinished = false;
    } catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }

    try {
      pStepStatus.setStatus(pNewStatusStatus);
      pStepStatus.writeInstance();
      bFinished = true;
    } finally {
      try {
        td.end();
      } catch (TransactionDemarcationException e) {
        // After a successful write, an end failure is thrown. After a failed write it is only
        // logged, so the write's exception propagates instead.
        if (bFinished) {
          throw new IndexLoaderException(e);
        }
        if (isLoggingError()) {
          logError(e);
        }
      }
    }
  }

}
