package atg.searchadmin.workbenchui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.core.UserInputCallback;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;

/**
 * Handles refresh, cancel and continue actions for the indexing status pages.
 */
public class RefreshFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshFormHandler.java#2 $$Change: 768601 $";
    /**
     * This is the timeout until a form sets one. The timeout is kept as a string, so this default
     * is a string too.
     */
    private static final String DEFAULT_REFRESH_TIME = "5";
    /**
     * Auto refresh is on unless the form turns it off.
     */
    private boolean mAutoRefresh = true;
    private String mTimeout = DEFAULT_REFRESH_TIME;
    private String mSyncTaskId;
    private boolean mContinue = false;
    private String mContentViewURL;
    private boolean mShowDetails;
    private List mPartitioningPlanBeans;
    private int mPhysicalPartition;
    private String mPhysicalPartitionId;

    /**
     * Gets is boolean property
     *
     * @return is boolean property
     */
    public boolean isContinue() {
        return mContinue;
    }

    /**
     * Sets is boolean property
     *
     * @param pContinue is boolean property
     */
    public void setContinue(boolean pContinue) {
        mContinue = pContinue;
    }

    /**
     * Returns content view url
     *
     * @return content view url
     */
    public String getContentViewURL() {
        return mContentViewURL;
    }

    /**
     * Sets content view url
     *
     * @param pContentViewURL content view url
     */
    public void setContentViewURL(String pContentViewURL) {
        mContentViewURL = pContentViewURL;
    }

    /**
     * Is to show details
     *
     * @return is to show details
     */
    public boolean isShowDetails() {
        return mShowDetails;
    }

    /**
     * Is to show details
     *
     * @param pShowDetails is to show details
     */
    public void setShowDetails(boolean pShowDetails) {
        mShowDetails = pShowDetails;
    }

    /**
     * Gets timeout value
     *
     * @return timeout value
     */
    public String getTimeout() {
        return mTimeout;
    }

    /**
     * Sets timeout value
     *
     * @param pTimeout timeout value
     */
    public void setTimeout(String pTimeout) {
        mTimeout = pTimeout;
    }

    /**
     * Sets synchronization task id
     *
     * @param pSyncTaskId synchronization task id
     */
    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }

    /**
     * Gets synchronization task id
     *
     * @return synchronization task id
     */
    public String getSyncTaskId() {
        return mSyncTaskId;
    }

    /**
     * Gets is to auto refresh
     *
     * @return true if autorefresh enabled; false otherwise
     */
    public boolean isAutoRefresh() {
        return mAutoRefresh;
    }

    /**
     * Sets is to auto refresh
     *
     * @param pAutoRefresh is to auto refresh
     */
    public void setAutoRefresh(boolean pAutoRefresh) {
        mAutoRefresh = pAutoRefresh;
    }

    /**
     * Getter for the bean instances
     *
     * @return List of bean instances.
     */
    public List getPartitioningPlanBeans() {
        return mPartitioningPlanBeans;
    }

    /**
     * Sets the bean instances
     *
     * @param pPartitioningPlanBeans List of bean instances.
     */
    public void setPartitioningPlanBeans(List pPartitioningPlanBeans) {
        mPartitioningPlanBeans = pPartitioningPlanBeans;
    }

    /**
     * Gets Physical Partition id
     *
     * @return Physical Partition id
     */
    public String getPhysicalPartitionId() {
        return mPhysicalPartitionId;
    }

    /**
     * Sets Physical Partition id
     *
     * @param pPhysicalPartitionId Physical Partition id
     */
    public void setPhysicalPartitionId(String pPhysicalPartitionId) {
        mPhysicalPartitionId = pPhysicalPartitionId;
    }

    /**
     * Gets Physical Partition number
     *
     * @return Physical Partition number
     */
    public int getPhysicalPartition() {
        return mPhysicalPartition;
    }

    /**
     * Sets Physical Partition number
     *
     * @param pPhysicalPartition Physical Partition number
     */
    public void setPhysicalPartition(int pPhysicalPartition) {
        mPhysicalPartition = pPhysicalPartition;
    }

    /**
     * Handles the refresh by redirecting to the success URL.
     *
     * @param pRequest  HTTPRequest object
     * @param pResponse HTTPResponse object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Handles refresh of the content view.
     *
     * @param pRequest  HTTPRequest object
     * @param pResponse HTTPResponse object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleRefreshView(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        // This goes to the content view URL, not the success URL, and passes false as the extra
        // redirectOrForward argument.
        redirectOrForward(pRequest, pResponse, getContentViewURL(), false);
        return false;
    }


    /**
     * Waits until the indexing state of the sync task is no longer paused, or the refresh timeout passes.
     */
    private void waitWhileStatusChanged() {
        ServiceFactory factory = ServiceFactory.getInstance();
        SyncService svc = factory.getSyncService();
        try {
            // The task is looked up once. A missing id raises ObjectNotFoundException, which is
            // logged and rethrown as CriticalUIException.
            SyncTask syncTask = svc.getSyncTaskById(getSyncTaskId());

            // The state is read from the history service's indexing summary for this task.
            LogicalPartitionIndexingState currentState = ServiceFactory.getInstance().getHistoryService().getIndexingSummary(syncTask).getIndexingState();

            if (LogicalPartitionIndexingState.getPaused().equals(currentState)) {
                // The loop ends when the state is no longer paused or the refresh timeout (in
                // seconds) has passed, so the request thread is not blocked indefinitely.
                long deadline = System.currentTimeMillis() + Long.parseLong(getTimeout().trim()) * 1000L;
                while (LogicalPartitionIndexingState.getPaused().equals(currentState)
                        && System.currentTimeMillis() < deadline) {
                    // The state is re-read before each wait, so a change seen on this read still
                    // costs one 100 ms wait before the loop ends.
                    currentState = ServiceFactory.getInstance().getHistoryService().getIndexingSummary(syncTask).getIndexingState();
                    try {
                        // wait needs this object's monitor. Nothing in this class calls notify, so
                        // this acts only as a timed 100 ms pause.
                        synchronized (this) {
                            wait(100);
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt is only logged, and polling continues.
                        if (isLoggingError())
                            logError(ex);
                    }
                }
            }

        } catch (ObjectNotFoundException ex) {
            if (isLoggingError())
                logError(ex);
            // CriticalUIException is unchecked, so neither this method nor the handlers declare
            // it.
            throw new CriticalUIException(ex);
        }
    }

    /**
     * Handles cancelling of the indexing process.
     *
     * @param pRequest  HTTPRequest object
     * @param pResponse HTTPResponse object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleCancelProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // The task is cancelled by sync task id, and the browser then goes to the success URL
        // whatever the cancel did.
        ServiceFactory.getInstance().getIndexLoader().cancelIndexingThreadBySyncTaskId(getSyncTaskId());
        redirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }

    /**
     * Handles continuing of the indexing process.
     *
     * @param pRequest  HTTPRequest object
     * @param pResponse HTTPResponse object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleContinueProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // Either callback may be absent for the task. Only the callbacks that are present are told
        // to complete.
        UserInputCallback callbackEstimation = ServiceFactory.getInstance().getIndexLoader().
                getEstimationResultCallbackBySyncTaskId(getSyncTaskId(), true);
        if (callbackEstimation != null) {
            callbackEstimation.setShouldComplete(true);
        }

        // The forcing-full callback is released the same way as the estimation callback.
        UserInputCallback callbackForcing = ServiceFactory.getInstance().getIndexLoader().
                getForcingFullCallbackBySyncTaskId(getSyncTaskId(), true);
        if (callbackForcing != null) {
            callbackForcing.setShouldComplete(true);
        }

        // The handler waits, at most the refresh timeout, for the state to leave paused before
        // redirecting, so the content view is not rendered while the task still reads as paused.
        waitWhileStatusChanged();

        // This is the same content-view redirect as in handleRefreshView.
        redirectOrForward(pRequest, pResponse, getContentViewURL(), false);

        return false;
    }
}
