package atg.searchadmin.core.pipeline.indexing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncStepTypeEnumEditor;
import atg.searchadmin.repository.beans.SyncTask;

import java.sql.Timestamp;
import java.util.List;

/**
 * Pipeline processor that marks the configured step of the session's sync task as in progress and
 * then makes it the session's current step.
 */
public class StepStartProcessor extends AbstractIndexingProcessor {

  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/StepStartProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Return code indicating that the indexing of this base search source
   * should not be done because the step being started does not exist
   * in the sync task.
   */
  protected static final int SKIP_STEP = 3;

  /**
   * The return codes.
   */
  private static final int[] RET_CODES =
    { 1, 2, SKIP_STEP };

  //Configuration properties

  /**
   * Name of the step type that's being started.
   */
  private String mStepName;

  /**
   * Set to true to skip this step if it isn't in the sync task.
   */
  private boolean mSkipUndefinedStep;

  /**
   * @return name of the step type that's being started
   */
  public String getStepName() {
    return mStepName;
  }

  /**
   * @param pStepName the name of the step type that's being started
   */
  public void setStepName(String pStepName) {
    mStepName = pStepName;
  }

  /**
   * @return set to true to skip this step if it isn't in the sync task
   */
  public boolean isSkipUndefinedStep() {
    return mSkipUndefinedStep;
  }

  /**
   * @param pSkipUndefinedStep set to true to skip this step if it isn't in 
   * the sync task
   */
  public void setSkipUndefinedStep(boolean pSkipUndefinedStep) {
    mSkipUndefinedStep = pSkipUndefinedStep;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getRetCodes() {
    // The array lists every value runIndexingProcess can return, which is 1 or SKIP_STEP.
    return RET_CODES;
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
    pSession.getIndexer();
    SyncTask task = pSession.getSyncTask();

    SyncStepTypeEnumEditor ste = new SyncStepTypeEnumEditor();
    ste.setAsText(getStepName());
    SyncStepTypeEnum stepType = (SyncStepTypeEnum) ste.getValue();
    // With skipping enabled, a step missing from the task yields null. Otherwise the lookup throws
    // and the whole run fails.
    SyncStepStatus stepStatus = getSyncStepStatus(task, stepType,
        isSkipUndefinedStep());

    if (stepStatus == null) {
      vlogDebug("[{0}] Skipping {1} because did not find this step in the current task", //$NON-NLS-1$
          pSession, getStepName());
      return SKIP_STEP;
    }

    vlogDebug("[{0}] {1} STARTED", pSession, //$NON-NLS-1$
                        stepStatus.getSyncStepType().getName());

    // The step is written before the session records it. If the write fails, the session keeps its
    // previous step.
    notifyStartStep(pSession, task, stepStatus);
    pSession.setSyncStepStatus(stepStatus);
    return 1;
  }

  /**
   * Start the sync step.
   * 
   * @param pSession the indexing session
   * @param pSyncTask the sync task
   * @param pStepStatus the step status to set to in progress
   * @throws IndexLoaderException if an error occurred while loading
   */
  private void notifyStartStep(IndexingSessionImpl pSession, SyncTask pSyncTask
      , SyncStepStatus pStepStatus) throws IndexLoaderException {
    vlogDebug("[{0}] Starting step {1} for sync task {2} of type {3}", //$NON-NLS-1$
        pSession, pStepStatus.getSyncStepType().getEnum(),
        pSyncTask.getId(), pSyncTask.getTaskType().getEnum());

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
      pStepStatus.setStatus(SyncStepStatusStatus.getInProgress());
      pStepStatus.setStartTime(new Timestamp(System.currentTimeMillis()));
      pStepStatus.writeInstance();
      bFinished = true;
    } finally {
      try {
        td.end();
      } catch (TransactionDemarcationException e) {
        // bFinished is true only after both writes succeed, so an end failure is then thrown.
        // After a failed write it is only logged, so the write's own exception is the one that
        // propagates.
        if (bFinished) {
          throw new IndexLoaderException(e);
        }
        if (isLoggingError()) {
          logError(e);
        }
      }
    }
  }
  /**
   * Finds the sync step status with the given step type.  If none is found
   * and not found is allowed, returns null.
   * 
   * @param pSyncTask the sync task 
   * @param pStepTypeEnum the step type
   * @param pAllowNotFound true if not found should not be considered an error
   * @return the sync step status
   * @throws IndexLoaderException if the step status is not found
   */
  private static SyncStepStatus getSyncStepStatus(
      SyncTask pSyncTask, SyncStepTypeEnum pStepTypeEnum, boolean pAllowNotFound)
      throws IndexLoaderException {
    // The first step whose type matches wins, so with duplicate types the earlier one is returned.
    // An empty step list matches nothing.
    List<SyncStepStatus> steps = pSyncTask.getSyncSteps();
    for (SyncStepStatus step : steps) {
      if (pStepTypeEnum.equals(step.getSyncStepType().getEnum())) {
        return step;
      }
    }
     
    if (pAllowNotFound) {
      return null;          
    }
          
    // The message lists every step type the task does have, each in brackets, so the mismatch
    // shows in the error.
    StringBuffer msg = new StringBuffer(100);
    msg.append("No sync step of type '") //$NON-NLS-1$
      .append(pStepTypeEnum.toString())
      .append("' found for sync task '") //$NON-NLS-1$
      .append(pSyncTask.getId())
      .append("'.  Task has the following types of steps:"); //$NON-NLS-1$

    for (SyncStepStatus step : steps) { 
      msg.append("[") //$NON-NLS-1$
         .append(step.getSyncStepType().getEnum())
         .append("]"); //$NON-NLS-1$
    } 

    throw new IndexLoaderException(msg.toString());          
  }               
}
