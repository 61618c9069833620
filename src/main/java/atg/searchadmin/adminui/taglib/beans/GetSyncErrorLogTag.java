package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.util.CustomizationErrorsParser;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.EngineErrorsParser;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusErrorType;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that publishes two page attributes: the set of sync step errors for a whole task, one step
 * or one super step, and a CommonIndexingErrorInfo summary with start, end, size and error counts.
 */
public class GetSyncErrorLogTag extends TagSupport {
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncErrorLogTag.java#2 $$Change: 768601 $";

    private String mSyncTaskId;

    private String mSyncStatusId;

    /**
     * property to save setting taken from tag's "superStep" attribute.
     */
    private boolean mSuperStep;

    private String mVarIndexingErrorLog;

    private String mVarCommonIndexingInfo;

    /**
     * getter for "superStep" attribute.
     *
     * @return boolean true if identifier is super-step id;  false if syncTaskStatus.
     * @beaninfo description: true if identifier is super-step id;  false if SyncTaskStatus
     */
    public boolean isSuperStep() {
        return mSuperStep;
    }

    /**
     * setter for "superStep" attribute.
     *
     * @param pSuperStep if true then identifier is super-step id;
     * otherwise identifier is syncTaskStatus.
     * @beaninfo description: true if identifier is super-step id;  false if SyncTaskStatus
     */
    public void setSuperStep(boolean pSuperStep) {
        mSuperStep = pSuperStep;
    }

    /**
     * Setter for "syncTaskId" attribute.
     *
     * @param pSyncTaskId the synchronization task id.
     * @beaninfo description: the synchronization task id.
     */
    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }

    /**
     * Setter for "syncStatusId" attribute.
     *
     * @param pSyncStatusId the synchronization status id.
     * @beaninfo description: the synchronization status id.
     */
    public void setSyncStatusId(String pSyncStatusId) {
        mSyncStatusId = pSyncStatusId;
    }

    /**
     * @param pVarIndexingErrorLog  the name of the variable in page, request,
     * and session scope under which the indexing error log is saved.
     * @beaninfo description: the name of the variable in page, request, and
     * session scope under which the indexing error log is saved.
     */
    public void setVarIndexingErrorLog(String pVarIndexingErrorLog) {
        mVarIndexingErrorLog = pVarIndexingErrorLog;
    }

    /**
     * @param pVarCommonIndexingInfo  the name of the variable in page, request,
     * and session scope under which the common error log is saved.
     * @beaninfo description: the name of the variable in page, request, and
     * session scope under which the common error log is saved.
     */
    public void setVarCommonIndexingInfo(String pVarCommonIndexingInfo) {
        mVarCommonIndexingInfo = pVarCommonIndexingInfo;
    }

    /**
     * Tag End Handler.
     *
     * @return This method always return EVAL_PAGE so that the remainder
     * of the JSP page is evaluated by the JSP container.
     * @throws JspException If there is an error prepting the data.
     */
    public int doEndTag() throws JspException {
        SyncService syncService = ServiceFactory.getInstance().getSyncService();
        try {
            SyncTask syncTask = syncService.getSyncTaskById(mSyncTaskId);
            SyncStepStatus syncStepStatus = null;
            // An empty or null status id leaves syncStepStatus null, which selects the errors of
            // the whole task below.
            if (!StringUtils.isEmpty(mSyncStatusId)) {
                syncStepStatus =
                    syncService.getSyncStepStatusById(mSyncStatusId);
            }
            Set<SyncStepStatusError> indexingLogByAllSteps;
            // There are three selections. A status id without superStep gives that one step's
            // errors. No status id gives the errors of every step of the task. A status id with
            // superStep gives the errors of every step that shares its super step. When the status
            // id is empty, superStep has no effect.
            if (syncStepStatus != null && !isSuperStep()) {
                indexingLogByAllSteps = syncStepStatus.getErrors();
            } else {
                // A set, so equal errors from several steps are kept and counted once. Iteration
                // order, and so display order, is not defined.
                indexingLogByAllSteps = new HashSet<SyncStepStatusError>();
                List<SyncStepStatus> syncSteps = syncTask.getSyncSteps();
                for (SyncStepStatus curSyncStepStatus : syncSteps) {
                    Set<SyncStepStatusError> syncStepStatusErrors =
                        curSyncStepStatus.getErrors();
                    if (syncStepStatus == null) {
                        indexingLogByAllSteps.addAll(syncStepStatusErrors);
                    } else if (isSuperStep() &&
                               syncStepStatus.getSyncStepType().getSuperStepEnum().
                               equals(curSyncStepStatus.getSyncStepType().getSuperStepEnum())) {
                        indexingLogByAllSteps.addAll(syncStepStatusErrors);
                    }
                }
            }

            // Counted before messages are rewritten. totalErrors is the number of set entries,
            // e.g. 3 errors from one step plus 2 from another give 5 when none are equal.
            int errorCount = indexingLogByAllSteps.size();
            int fatalErrorCount = 0;
            for (SyncStepStatusError syncStepStatusError : indexingLogByAllSteps) {
                // Only whether any fatal error exists is kept, through setFatalErrors.
                if (SyncStepStatusErrorType.getFatalError().equals(syncStepStatusError.getType())) {
                    fatalErrorCount++;
                }
            }

            for (SyncStepStatusError error : indexingLogByAllSteps) {
                // Errors with no engine response keep their message unchanged.
                if (!StringUtils.isEmpty(error.getResponse())) {
                    EngineErrorsParser parser;
                    // Customization errors get their own parser. Every other type, fatal included,
                    // goes through the engine parser.
                    if (SyncStepStatusErrorType.getCustomizationError().equals(error.getType())) {
                        parser = new CustomizationErrorsParser();
                    } else {
                        parser = new EngineErrorsParser();
                    }
                    // A response that fails to parse is logged and the loop goes on with the
                    // remaining errors. The error keeps its stored message when the parser
                    // produced none.
                    try {
                        EngineErrorsParser.parseEngineResponse(error.getResponse(), parser);
                    } catch (Exception e) {
                        if (TagManager.getInstance().isLoggingError())
                            TagManager.getInstance().logError("Unable to parse xml: " + error.getResponse(), e);
                    }

                    if (parser.getLocalizedErrorMessage() != null) {
                        // Writes into the error objects held in the set. These are the ones the
                        // steps returned, and no copy is made in either branch.
                        error.setErrorMessage(parser.getLocalizedErrorMessage());
                    }
                }
            }
            // Stored in page scope only. A null variable name makes setAttribute fail.
            pageContext.setAttribute(mVarIndexingErrorLog, indexingLogByAllSteps);

            CommonIndexingErrorInfo commonIndexingErrorInfo = new CommonIndexingErrorInfo();
            commonIndexingErrorInfo.setFatalErrors(fatalErrorCount > 0);

            HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
            // Start, end and size come from the task history, whichever steps were selected above.
            SynchronizationTaskHistoryHelper historyInfo =
                new SynchronizationTaskHistoryHelper(syncTask, historyService, pageContext);

            commonIndexingErrorInfo.setIndexingStart(historyInfo.getCurrentStart());
            commonIndexingErrorInfo.setIndexingEnd(historyInfo.getCurrentEnd());
            commonIndexingErrorInfo.setSize(historyInfo.getCurrentSize());
            commonIndexingErrorInfo.setTotalErrors(errorCount);

            pageContext.setAttribute(mVarCommonIndexingInfo, commonIndexingErrorInfo);
        } catch (ObjectNotFoundException e) {
            if (TagManager.getInstance().isLoggingError())
                TagManager.getInstance().logError("Indexing Task can not be found by Id.", e);
            throw new DeletedObjectException("error_message.object.not.found.by.id",
                                             "confirm_object.sync_task",
                                             e);
        }
        return EVAL_PAGE;
    }

    /**
     * This class has the following properties:
     *
     *  indexingStart - when current indexing task has started
     *  indexingEnd - when current indexing task has finished
     *  size - the current size taken from the task history
     *  totalErrors - number of entries in error log
     *  fatalErrors - have current indexing task fatal errors
     */
    public static class CommonIndexingErrorInfo {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncErrorLogTag.java#2 $$Change: 768601 $";

        private String mIndexingStart;
        private String mIndexingEnd;
        private int mSize;
        /**
         * Distinct entries in the published error set, not a per-step sum.
         */
        private int mTotalErrors;
        /**
         * True as soon as one selected error has the fatal type.
         */
        private boolean mFatalErrors;

        public String getIndexingStart() {
            return mIndexingStart;
        }

        public void setIndexingStart(String pIndexingStart) {
            mIndexingStart = pIndexingStart;
        }

        public String getIndexingEnd() {
            return mIndexingEnd;
        }

        public void setIndexingEnd(String pIndexingEnd) {
            mIndexingEnd = pIndexingEnd;
        }

        public int getSize() {
            return mSize;
        }

        public void setSize(int pSize) {
            mSize = pSize;
        }

        public int getTotalErrors() {
            return mTotalErrors;
        }

        public void setTotalErrors(int pTotalErrors) {
            mTotalErrors = pTotalErrors;
        }

        public boolean isFatalErrors() {
            return mFatalErrors;
        }

        public void setFatalErrors(boolean pFatalErrors) {
            mFatalErrors = pFatalErrors;
        }
    }
}
