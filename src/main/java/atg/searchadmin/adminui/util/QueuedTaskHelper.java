package atg.searchadmin.adminui.util;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.sort.LogicalPartitionComparator;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.ejb.EJBException;

/**
 * Display bean for one queued task. The constructor fills it from the queued task and its base
 * sync task, and the setters exist for bean access.
 */
public class QueuedTaskHelper {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/QueuedTaskHelper.java#2 $$Change: 768601 $";
    // the queued task id
    private String mQueuedTaskId;
    // the project id and project name
    private String mProjectId;
    private String mProjectName;
    // "all content" boolean
    private boolean mAllContent;
    // list of content set names when allContent is false
    private List mContentSets;
    // the index type the sync task is processing
    private String mIndexType;
    // the time when the task was queued up
    private java.sql.Timestamp mQueueTime;
    // the state of the queued task
    private String mState;

    /**
     * Getter for property queuedTaskId.
     * 
     * @return Value of property queuedTaskId.
     */
    public String getQueuedTaskId() {
        return this.mQueuedTaskId;
    }

    /**
     * Setter for property queuedTaskId.
     * 
     * @param pQueuedTaskId
     *            New value of property queuedTaskId.
     */
    public void setQueuedTaskId(String pQueuedTaskId) {
        this.mQueuedTaskId = pQueuedTaskId;
    }

    /**
     * Getter for property projectId.
     * 
     * @return Value of property projectId.
     */
    public String getProjectId() {
        return this.mProjectId;
    }

    /**
     * Setter for property projectId.
     * 
     * @param pProjectId
     *            New value of property projectId.
     */
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }

    /**
     * Getter for property projectName.
     * 
     * @return Value of property mProjectName.
     */
    public String getProjectName() {
        return this.mProjectName;
    }

    /**
     * Setter for property mProjectName.
     * 
     * @param pProjectName
     *            New value of property projectName.
     */
    public void setProjectName(String pProjectName) {
        this.mProjectName = pProjectName;
    }

    /**
     * Getter for property mAllContent.
     * 
     * @return Value of property mAllContent.
     */
    public boolean isAllContent() {
        return this.mAllContent;
    }

    /**
     * Setter for property mAllContent.
     * 
     * @param pAllContent
     *            New value of property mAllContent.
     */
    public void setAllContent(boolean pAllContent) {
        this.mAllContent = pAllContent;
    }

    /**
     * Getter for property mContentSets.
     * 
     * @return Value of property mContentSets.
     */
    public java.util.List getContentSets() {
        return this.mContentSets;
    }

    /**
     * Setter for property mContentSets.
     * 
     * @param pContentSets
     *            New value of property mContentSets.
     */
    public void setContentSets(java.util.List pContentSets) {
        this.mContentSets = pContentSets;
    }

    /**
     * Getter for property mIndexType.
     * 
     * @return Value of property mIndexType.
     */
    public String getIndexType() {
        return this.mIndexType;
    }

    /**
     * Setter for property mIndexType.
     * 
     * @param pIndexType
     *            New value of property mIndexType.
     */
    public void setIndexType(String pIndexType) {
        this.mIndexType = pIndexType;
    }

    /**
     * Getter for property queueTime.
     * 
     * @return Value of property queueTime.
     */
    public java.sql.Timestamp getQueueTime() {
        return this.mQueueTime;
    }

    /**
     * Setter for property queueTime.
     * 
     * @param pQueueTime
     *            New value of property queueTime.
     */
    public void setQueueTime(java.sql.Timestamp pQueueTime) {
        this.mQueueTime = pQueueTime;
    }

    /**
     * Getter for property state.
     * 
     * @return Value of property state.
     */
    public String getState() {
        return this.mState;
    }

    /**
     * Setter for property state.
     * 
     * @param pState
     *            New value of property state.
     */
    public void setState(String pState) {
        this.mState = pState;
    }

    /**
     * Create a QueuedTaskHelper given a QueuedTask object. This constructor
     * gets the base sync task for the queued task, and then gets the project
     * info as well as the content sets being synchronized.
     * @throws EJBException
     * @throws ObjectNotFoundException
     */
    public QueuedTaskHelper(QueuedTask pQueuedTask) throws ObjectNotFoundException, EJBException {
        // ObjectNotFoundException and EJBException from the lookups below are not caught here, so
        // a failed lookup means no helper is built.
        setQueuedTaskId(pQueuedTask.getId());

        // Every later field except queue time and state comes from this base sync task, so it must
        // be found first.
        BaseSyncTask baseSyncTask = ServiceFactory.getInstance().getSyncService()
                .getBaseSyncTaskById(pQueuedTask.getBaseSyncTaskId());

        // get the project info from the base sync task of the queued task
        setProjectId(baseSyncTask.getSearchProject().getId());
        // The project id and name come from the same search project object.
        setProjectName(baseSyncTask.getSearchProject().getName());

        // set the index type using the base sync task
        String subname = baseSyncTask.getSubname();
        // The task type is read even when a subname replaces it below.
        String type = baseSyncTask.getTaskType().getEnum().toString();
        // Null and empty subnames both fall back to the task type's enum name; any other subname
        // is shown as is.
        if (subname == null || subname.length() == 0)
            setIndexType(type);
        else
            setIndexType(subname);

        // The queue time is stored as the same Timestamp object, so changes to it show through.
        setQueueTime(pQueuedTask.getQtime());

        // state is mapped directly from the queue state
        setState(pQueuedTask.getState().toString());

        // When all content sources are included, contentSets is left null, so check isAllContent()
        // before reading it.
        if (baseSyncTask.isIncludeAllContentSources()) {
            // set all content to be true - does not need to store the content
            // set names
            setAllContent(true);
        } else {
            // set all content to be false - needs to store the content set
            // names of ones being synchronized
            setAllContent(false);

            // get the logical content partitions for this base sync task
            // and store them to be displayed
            ArrayList<String> contentArray = new ArrayList<String>(ServiceFactory.getInstance().getSyncService()
                    .getLogicalPartitionsByBaseSyncTask(baseSyncTask));
            // sort the partitions
            Comparator<Object> partitionComparator = new LogicalPartitionComparator();
            // The partitions are copied into a new ArrayList first, so sorting does not reorder
            // the collection the sync service returned.
            Collections.sort(contentArray, partitionComparator);
            setContentSets(contentArray);
        }
    }

}
