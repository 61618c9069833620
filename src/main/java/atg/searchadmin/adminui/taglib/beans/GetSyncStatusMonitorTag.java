package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.core.UserInputCallback;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepType;
import atg.searchadmin.repository.beans.SyncStepTypeSuperStepEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This is a tag used to build information about sync status of sync tasks
 */
public class GetSyncStatusMonitorTag extends TagSupport {
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncStatusMonitorTag.java#2 $$Change: 768601 $";

    /**
     * Ranking used by getGreaterStatus: a later entry outranks an earlier one. So a super step
     * shows Failed if any of its steps failed, else InProgress, and so on down to NotStarted.
     * Entries are matched by identity. Any status not listed here, such as Deferred, ranks below
     * all of them.
     */
    private static final SyncStepStatusStatus[] STATUS_ORDER = {
        SyncStepStatusStatus.getNotStarted(),
        SyncStepStatusStatus.getSkipped(),
        SyncStepStatusStatus.getSucceeded(),
        SyncStepStatusStatus.getCancelled(),
        SyncStepStatusStatus.getWaitingOnUserInput(),
        SyncStepStatusStatus.getInProgress(),
        SyncStepStatusStatus.getFailed()
    };

    /**
     * Gets the status oder.
     *
     * @return The status order array.
     */
    public SyncStepStatusStatus[] getStatusOrder() {
        // Returns the shared static array itself. Writing into it changes the ranking for every
        // instance.
        return STATUS_ORDER;
    }

    private String mSyncTaskId;

    private String mVarValuesForSyncTaskSteps;
    private String mVarSyncTaskHistoryInfo;
    private String mVarEstimationResultsCallback;
    private String mVarForcingFullCallback;

    /**
     * By default only super step entries are returned.
     */
    private boolean mIncludingSubSteps = false;
        
    //-------------------------------------
    /**
     * Sets if sub steps should be included in the return set.
     * @param includingSubSteps if sub steps should be included in the return
     * set.
     */
    public void setIncludingSubSteps(boolean includingSubSteps) {
      mIncludingSubSteps = includingSubSteps;
    }




    //-------------------------------------
    /**
     * Returns if sub steps should be included in the return
     * set.
     * @return if sub steps should be included in the return
     * set.
     */
    public boolean isIncludingSubSteps() {
      return mIncludingSubSteps;
    }




    /**
     * Sets the sync task id.
     *
     * @param pSyncTaskId the synchronization task  id.
     * @beaninfo description: sync task id
     */
    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }

     /**
     * @param pVarSyncTaskHistoryInfo the name of the variable in
     * page, request, and session scope under which the sync task histry
     * information is saved
     * @beaninfo description: the name of the variable in
     * page, request, and session scope under which the sync task histry
     * information is saved
     */
    public void setVarSyncTaskHistoryInfo(String pVarSyncTaskHistoryInfo) {
        mVarSyncTaskHistoryInfo = pVarSyncTaskHistoryInfo;
    }

    /**
     * @param pVarValuesForSyncTaskSteps  the name of the variable in page,
     * request, and session scope under which the values for the synchronization
     * task steps are saved.
     * @beaninfo description: the name of the variable in page,
     * request, and session scope under which the values for the
     * synchronization task steps are saved.
     */
    public void setVarValuesForSyncTaskSteps(String pVarValuesForSyncTaskSteps) {
        mVarValuesForSyncTaskSteps = pVarValuesForSyncTaskSteps;
    }

    /**
     * @param pVarEstimationResultsCallback the name of the variable in page,
     * request, and session scope under which the callback object for estimation
     * results is saved.
     * @beaninfo description: the name of the variable in page,
     * request, and session scope under which the callback object for estimation
     * results is saved.
     */
    public void setVarEstimationResultsCallback(String pVarEstimationResultsCallback) {
        mVarEstimationResultsCallback = pVarEstimationResultsCallback;
    }

    /**
     * @param pVarForcingFullCallback the name of the variable in page,
     * request, and session scope under which the callback object for forcing
     * full is saved.
     * @beaninfo description: the name of the variable in page,
     * request, and session scope under which the callback object for forcing
     * full is saved.
     */
    public void setVarForcingFullCallback(String pVarForcingFullCallback) {
        mVarForcingFullCallback = pVarForcingFullCallback;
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
        HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
        try {
             // Get the sync task
            SyncTask syncTask = syncService.getSyncTaskById(mSyncTaskId);
            SynchronizationTaskHistoryHelper historyInfo =
                new SynchronizationTaskHistoryHelper(syncTask, historyService, pageContext);

            Collection<SyncStepStatusEntry> valuesForSyncTaskSteps = new ArrayList<SyncStepStatusEntry>();
            Collection<SyncStepStatus> collSyncStepStatuses = syncTask.getSyncSteps();
            // A Deferred task status turns every entry into a placeholder.
            valuesForSyncTaskSteps.addAll(getSuperStepStatusesFromStatuses(collSyncStepStatuses,
                SyncTaskStatus.getDeferred().equals(syncTask.getStatus())));
            // Save everything in the page context
            if (valuesForSyncTaskSteps != null) {
                pageContext.setAttribute(mVarValuesForSyncTaskSteps, valuesForSyncTaskSteps);
            }
            if (historyInfo != null) {
                pageContext.setAttribute(mVarSyncTaskHistoryInfo, historyInfo);
            }
            // Each callback is looked up only when its variable name was given.
            if (mVarEstimationResultsCallback != null) {
                UserInputCallback callback = ServiceFactory.getInstance().getIndexLoader().
                        getEstimationResultCallbackBySyncTaskId(syncTask.getId(), true);
                pageContext.setAttribute(mVarEstimationResultsCallback, callback);
            }
            if (mVarForcingFullCallback != null) {
                UserInputCallback callback = ServiceFactory.getInstance().getIndexLoader().
                        getForcingFullCallbackBySyncTaskId(syncTask.getId(), true);
                pageContext.setAttribute(mVarForcingFullCallback, callback);
            }
            return EVAL_PAGE;
        } catch (ObjectNotFoundException onfe) {
            // A missing task is logged and rethrown under the message keys for a missing sync
            // task.
            if (TagManager.getInstance().isLoggingError())
                TagManager.getInstance().logError("Indexing Task can not be found by Id.", onfe);
            throw new DeletedObjectException("error_message.object.not.found.by.id",
                                             "confirm_object.sync_task", onfe);
        }
    }

    /**
     * Taking a list of sync steps creates a list of SuperStepStatus objects.
     *
     * @param pStatuses list of sync step status objects.
     * @param pDeferred is it possible deferred sync steps?
     * @return List List of single SuperStepStatus objects.
     */
    public List<SyncStepStatusEntry> getSuperStepStatusesFromStatuses(
            Collection<SyncStepStatus> pStatuses, boolean pDeferred) {

        // Insertion order keeps super steps in the order their first step appears, e.g. steps A1,
        // B1, A2 give entry A (A1, A2) and then entry B (B1).
        Map<SyncStepTypeSuperStepEnum, SuperStepStatusEntry> mapSuperStepEnumToSuperStepStatus =
                new LinkedHashMap<SyncStepTypeSuperStepEnum, SuperStepStatusEntry>();

        for (SyncStepStatus status : pStatuses) {
            SyncStepType type = status.getSyncStepType();
            SyncStepTypeSuperStepEnum superStepEnum = type.getSuperStepEnum();
            SuperStepStatusEntry superStepStatus = mapSuperStepEnumToSuperStepStatus.get(superStepEnum);
            if (superStepStatus == null) {
                // pDeferred picks the entry type for every super step of this call. Deferred
                // entries report no times, no errors and no per-step status.
                superStepStatus = pDeferred ?
                                  new DeferredSuperStepStatus(superStepEnum) : new SuperStepStatus(superStepEnum);
                mapSuperStepEnumToSuperStepStatus.put(superStepEnum, superStepStatus);
            }
            superStepStatus.addSyncStepStatus(status);
        }

        Collection<SuperStepStatusEntry> collValues =
            mapSuperStepEnumToSuperStepStatus.values();

        // Sized for the super step entries only. The list grows when sub steps are added.
        ArrayList<SyncStepStatusEntry> listResult =
            new ArrayList<SyncStepStatusEntry>(collValues.size());
            
      // Without sub steps the result holds only super step entries. With them, each super step is
      // followed by its own steps, e.g. A, A1, A2, B, B1.
      if (!isIncludingSubSteps())
      {
        listResult.addAll(collValues);
      } // if (!isIncludingSubSteps())
      else
      { // isIncludingSubSteps
        
        for (SuperStepStatusEntry superStep : collValues)
        {
          listResult.add(superStep);
          List<SyncStepStatus> iterSteps = superStep.getStatuses();
          
          for (SyncStepStatus status : iterSteps)
          {
            listResult.add(pDeferred?
              new DeferredSyncStepStatusWrapper(status):
              new SyncStepStatusWrapper(status));
          }
        } 
      } // isIncludingSubSteps


        return listResult;

    } // getSuperStepStatusesFromStatuses

    /**
     * An aggregate entry that takes the steps of one super step and lists them back in the order
     * they were added.
     */
    public interface SuperStepStatusEntry extends SyncStepStatusEntry {
       void addSyncStepStatus(SyncStepStatus pStatus);

       List<SyncStepStatus> getStatuses();
    }

    /**
     * Summary over the steps of one super step, updated as each step is added.
     */
    public static class SuperStepStatus implements SuperStepStatusEntry {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncStatusMonitorTag.java#2 $$Change: 768601 $";

        SyncStepTypeSuperStepEnum mSuperStep;

        List<SyncStepStatus> mSyncStepStatuses = new ArrayList<SyncStepStatus>();

        Timestamp mStartTime;

        Timestamp mEndTime;

        SyncStepStatusStatus mOverallStatus;

        boolean mAllComplete = true;

        int mErrorCount;
        
        List<String> mErrors;
        
        String mStatusId;

        SuperStepStatus(SyncStepTypeSuperStepEnum pSuperStepEnum) {
            mSuperStep = pSuperStepEnum;
        }

        public boolean isSubStep()
        {
          return false;
        }
        
        public void addSyncStepStatus(SyncStepStatus pStatus) {
            // Overwritten on every call before the super step check, so it holds the id of the
            // last step passed in.
            mStatusId = pStatus.getId();
            SyncStepType type = pStatus.getSyncStepType();
            // Steps of another super step are rejected. getSuperStepStatusesFromStatuses only
            // passes steps whose super step matches the map key.
            if (!mSuperStep.equals(type.getSuperStepEnum())) {
                throw new RuntimeException("Super step status mismatch.");
            }
            Timestamp tsStart = pStatus.getStartTime();
            // The earliest non-null start wins, e.g. starts of 500 and 300 ms give 300. A step
            // with no start time leaves the value unchanged.
            if (tsStart != null) {
                if (mStartTime == null ||
                    mStartTime.getTime() > tsStart.getTime()) {
                    mStartTime = tsStart;
                }
            }
            // Unlike the start time, the end time is that of the last step added and may be null.
            mEndTime = pStatus.getEndTime();
            // Sum over all added steps.
            mErrorCount += pStatus.getErrorCount();

            if (pStatus.getStatus() == SyncStepStatusStatus.getNotStarted() ||
                pStatus.getStatus() == SyncStepStatusStatus.getInProgress() ||
                pStatus.getStatus() == SyncStepStatusStatus.getWaitingOnUserInput()) {
                mAllComplete = false;
            }

            // Keeps the higher-ranked status, e.g. Succeeded and then InProgress gives InProgress,
            // and one Failed step makes the whole super step Failed. On the first call the current
            // value is null, which yields the step's own status.
            mOverallStatus = getGreaterStatus(pStatus.getStatus(), mOverallStatus);

            // Added only after the check passed, so a rejected step is not listed.
            mSyncStepStatuses.add(pStatus);
        }

        public List<SyncStepStatus> getStatuses() {
            // Read-only view over the live list, so it also shows steps added later.
            return Collections.unmodifiableList(mSyncStepStatuses);
        }

        public Timestamp getStartTime() {
            return mStartTime;
        }

        public Timestamp getEndTime() {
            return mEndTime;
        }

        public SyncStepTypeSuperStepEnum getEnum() {
            return mSuperStep;
        }

        public String getEnumString() {
            return getEnum().toString();
        }

        public SyncStepStatusStatus getStatus() {
            return mOverallStatus;
        }

        public int getErrorCount() {
            return mErrorCount;
        }
        
        /**
         * Built on the first call and cached, so steps added afterwards are not included. Errors
         * of all steps are joined without removing repeats.
         */
        public synchronized Collection<String> getErrors() {
          if (mErrors == null) {
            List<String> errors = new ArrayList<String>();
            for (SyncStepStatus status : mSyncStepStatuses) {
              errors.addAll(status.getErrors());
            }
            mErrors = errors;
          }
          return mErrors;
        }
        
        public String getStatusId() {
          return mStatusId;
        }
    }

    /**
     * Entry for a single step that reads every value from that step at call time.
     */
    public static class SyncStepStatusWrapper implements SyncStepStatusEntry {
       public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncStatusMonitorTag.java#2 $$Change: 768601 $";

       private SyncStepStatus mStatus;

       public SyncStepStatusWrapper(SyncStepStatus pStatus) {
           mStatus = pStatus;
       }
       
            
        public Timestamp getStartTime() {
            return mStatus.getStartTime();
        }

        public Timestamp getEndTime() {
            return mStatus.getEndTime();
        }

        /**
         * Uses the step's own type, not its super step.
         */
        public String getEnumString() {
             return mStatus.getSyncStepType().getEnum().toString();
        }
        public SyncStepStatusStatus getStatus() {
           return mStatus.getStatus();
        }
        public int getErrorCount() {
           return mStatus.getErrorCount();
        }   
       
       public boolean isSubStep() {
         return true;
       }
       public Object getItem() {
          return mStatus;
       }
       
       public Collection<String> getErrors() {
         return mStatus.getErrors();
       }
       
       public String getStatusId() {
         return mStatus.getId();
       }
   }


    /**
     * Placeholder for a super step of a deferred task. The content super step shows Deferred and
     * the others NotStarted. Added steps are kept only for listing.
     */
    public static class DeferredSuperStepStatus implements SuperStepStatusEntry {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncStatusMonitorTag.java#2 $$Change: 768601 $";

        private SyncStepTypeSuperStepEnum mSuperStep;

        private List<SyncStepStatus> mSyncStepStatuses = new ArrayList<SyncStepStatus>();

        private SyncStepStatusStatus mOverallStatus;

        DeferredSuperStepStatus(SyncStepTypeSuperStepEnum pSuperStepEnum) {
            mSuperStep = pSuperStepEnum;
            mOverallStatus = SyncStepTypeSuperStepEnum.getContentSuperStep().equals(pSuperStepEnum)?
                             SyncStepStatusStatus.getDeferred():SyncStepStatusStatus.getNotStarted();
        }

        public boolean isSubStep()
        {
          return false;
        }
        
        public void addSyncStepStatus(SyncStepStatus pStatus) {
            SyncStepType type = pStatus.getSyncStepType();
            if (!mSuperStep.equals(type.getSuperStepEnum())) {
                throw new RuntimeException("Super step status mismatch.");
            }

            mSyncStepStatuses.add(pStatus);
        }

        public List<SyncStepStatus> getStatuses() {
            return Collections.unmodifiableList(mSyncStepStatuses);
        }

        public Timestamp getStartTime() {
            // Zero, not null: callers receive the epoch and never a missing time.
            return new Timestamp(0);
        }

        public Timestamp getEndTime() {
            return new Timestamp(0);
        }

        public SyncStepTypeSuperStepEnum getEnum() {
            return mSuperStep;
        }

        public String getEnumString() {
            return getEnum().toString();
        }

        public SyncStepStatusStatus getStatus() {
            return mOverallStatus;
        }

        public int getErrorCount() {
            return 0;
        }
        
        public synchronized Collection<String> getErrors() {
          return Collections.emptyList();
        }
        
        public String getStatusId() {
          // No status id here, while the deferred sub step wrapper still returns the step's id.
          return null;
        }
    }

    /**
     * Entry for a step of a deferred task: always NotStarted, with no errors and zero times, but
     * with the real step id and item.
     */
    public static class DeferredSyncStepStatusWrapper implements SyncStepStatusEntry {
       public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSyncStatusMonitorTag.java#2 $$Change: 768601 $";

       private SyncStepStatus mStatus;

       public DeferredSyncStepStatusWrapper(SyncStepStatus pStatus) {
           mStatus = pStatus;
       }
       
            
        public Timestamp getStartTime() {
            return new Timestamp(0);
        }

        public Timestamp getEndTime() {
            return new Timestamp(0);
        }

        public String getEnumString() {
             return mStatus.getSyncStepType().getEnum().toString();
        }
        public SyncStepStatusStatus getStatus() {
           return SyncStepStatusStatus.getNotStarted();
        }
        public int getErrorCount() {
           return 0;
        }   
       
       public boolean isSubStep() {
         return true;
       }
       public Object getItem() {
          return mStatus;
       }
       
       public Collection<String> getErrors() {
         return Collections.emptyList();
       }
       
       public String getStatusId() {
         return mStatus.getId();
       }
   }


  /**
     * Return only the greater (more active) status.
     *
     * @param pStatus1 status one.
     * @param pStatus2 status two.
     * @return SyncStepStatusStatus more active status.
     */
    private static SyncStepStatusStatus getGreaterStatus(SyncStepStatusStatus pStatus1,
                                                         SyncStepStatusStatus pStatus2) {
        // A null side yields the other one. Two nulls yield null.
        if (pStatus1 == null) {
            return pStatus2;
        }
        if (pStatus2 == null) {
            return pStatus1;
        }

        int idx1 = getStatusOrderIndex(pStatus1);
        int idx2 = getStatusOrderIndex(pStatus2);

        // On equal rank the first argument wins. Two unlisted statuses both rank -1, so pStatus1
        // is returned.
        if (idx1 >= idx2) {
            return pStatus1;
        }
        else {
            return pStatus2;
        }
    }

    /**
     * Gets the index of the status in the order array.
     *
     * @param pStatus The status.
     * @return The order index.
     */
    private static int getStatusOrderIndex(SyncStepStatusStatus pStatus) {
        // Returns -1 for null and for any status not in STATUS_ORDER. Matching uses ==, so it
        // relies on the status getters returning the same instances.
        if (pStatus == null) {
            return -1;
        }
        SyncStepStatusStatus[] statuses = STATUS_ORDER;
        for (int i = 0; i < statuses.length; i++) {
            if (pStatus == statuses[i]) {
                return i;
            }
        }
        return -1;
    }
}
