package atg.searchadmin.core.pipeline.indexing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatusEditor;
import atg.searchadmin.repository.beans.SyncTask;

import java.sql.Timestamp;

/**
 * Marks the current step as finished and updates the step status
 * to the configured status name.
 */
public class StepEndProcessor extends AbstractIndexingProcessor
{

    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/StepEndProcessor.java#2 $$Change: 768601 $";

    private String mStepStatusName;

    
    /**
     * Accessor for step state name
     * @return SyncStepStatus state name
     */
    public String getStepStatusName()
    {
        return mStepStatusName;
    }

    /**
     * Sets the SyncStepStatus name to set.
     * 
     * @param pStepStatusName SyncStepStatus state name
     */
    public void setStepStatusName(String pStepStatusName)
    {
        mStepStatusName = pStepStatusName;
    }

    /**
     * Marks the current step as finished.
     * 
     * @param pSession  current session
     * @return the return code
     * @throws IndexLoaderException if step end cannot be marked
     */
    @Override
    protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException
    {
        // With no current step, only a warning is logged and the pipeline continues with 1.
        SyncStepStatus stepStatus = pSession.getSyncStepStatus();
        if (stepStatus == null)
        {
            vlogWarning("[{0}] Cannot end a step and update status to {1} because no current sync step", pSession,
                    getStepStatusName());

            return 1;
        }

        SyncTask task = pSession.getSyncTask();

        SyncStepStatusStatusEditor stepStatusEditor = new SyncStepStatusStatusEditor();
        // The configured name is turned into a status through the property editor, so it must be a
        // name that editor accepts.
        stepStatusEditor.setAsText(getStepStatusName());
        notifyEndStep(pSession, task, stepStatus, (SyncStepStatusStatus)stepStatusEditor.getValue());
        // The current step is cleared only after its end has been written; if notifyEndStep
        // throws, the session keeps the step.
        pSession.setSyncStepStatus(null);
        vlogDebug("[{0}] {1} DONE", pSession, stepStatus.getSyncStepType().getName());

        return 1;
    }

    /**
     * Notifies of the end of the current step for the specified synctask
     * 
     * @param pSession      current session
     * @param pSyncTask     task
     * @param pStepStatus   current step status
     * @param pFinalState   final step status
     * @throws IndexLoaderException if step end cannot be touched
     */
    private void notifyEndStep(IndexingSessionImpl pSession, SyncTask pSyncTask, SyncStepStatus pStepStatus, SyncStepStatusStatus pFinalState)
        throws IndexLoaderException
    {
        vlogDebug("[{0}] Finishing step {1} for sync task {2} of type {3} with status {4}; step error count is {5}", pSession, pStepStatus
                .getSyncStepType().getEnum(), pSyncTask.getId(), pSyncTask.getTaskType().getEnum(), pFinalState,
                pStepStatus.getErrorCount());

        TransactionDemarcation td = new TransactionDemarcation();
        try
        {
            // REQUIRED joins a running transaction or starts a new one, so the status and end time
            // are written in one transaction.
            td.begin(pSession.getIndexer().getTransactionManager(), TransactionDemarcation.REQUIRED);
        }
        catch (TransactionDemarcationException se)
        {
            throw new IndexLoaderException(se);
        }

        // Records whether the write completed, so that a failure ending the transaction is handled
        // differently below.
        boolean bFinished = false;
        try
        {
            pStepStatus.setStatus(pFinalState);
            pStepStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
            pStepStatus.writeInstance();
            bFinished = true;
        }
        finally
        {
            try
            {
                td.end();
            }
            catch (TransactionDemarcationException se)
            {
                // If the write failed, its exception is already propagating; throwing here would
                // replace it, so the end failure is only logged.
                if (bFinished)
                {
                    throw new IndexLoaderException(se);
                }
                else if (isLoggingError())
                {
                    logError(se);
                }
            }
        }

    }

}
