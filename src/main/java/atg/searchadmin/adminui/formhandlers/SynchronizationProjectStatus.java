package atg.searchadmin.adminui.formhandlers;

/**
 * Container to store information about project current synchronization status.
 * 
 * 
 * @beaninfo
 * 
 *           description: A SynchronizationProjectStatus object stores information about status of the synchronization for the specific project
 * 
 * @version $Id:
 *          //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationProjectStatus.java#2 $$Change:
 *          768601 $
 */

public class SynchronizationProjectStatus {
  // The version of this class
  public static final String
      CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationProjectStatus.java#2 $$Change: 768601 $";

  // -------------------------------------
  // Fields
  // -------------------------------------
  private String mSyncStatus = null;
  private String mStart = null;
  private String mEnd = null;

  /**
   * checking if the bean is empty, if the sync has run.
   */
  private boolean mEmptyBean = true;

  // -------------------------------------
  // Constructors
  // -------------------------------------

  /**
   * Initialization. Create new SynchronizationProjectStatus object.
   */
  public SynchronizationProjectStatus() {

  }

  /**
   * Create synchronization object filled with the data for certain status.
   * 
   * @param pSyncType
   *          synchronization type, 0 mean successful synchronization, 1 mean sync in progress, 2 - mean sync that is in the queue.
   */
  public SynchronizationProjectStatus(int pSyncType) {
    // These are fixed text values, not the current time. Any type other than 0, 1 or 2 leaves
    // status, start and end null.
    if (pSyncType == 0) {
      mSyncStatus = "succeeded";
      mStart = "6/15/06, 1:00 AM";
      mEnd = "6/15/06, 1:00 AM";
    }
    if (pSyncType == 1) {
      mSyncStatus = "in_progress";
      mStart = "6/16/06, 2:00 AM";
      // An in-progress or pending sync has no end time, so end is the empty string rather than
      // null.
      mEnd = "";

    }
    if (pSyncType == 2) {
      mSyncStatus = "pending";
      mStart = "6/18/06, 1:00 AM";
      mEnd = "";

    }

  }

  /**
   * Create synchronization object filled with the some data.
   * 
   * @param pSyncStatus
   *          the status of synchronization.
   * @param pStart
   *          the start time of synchronization.
   * @param pStop
   *          the stop time of synchronization.
   */
  public SynchronizationProjectStatus(String pSyncStatus, String pStart, String pStop) {

    // Neither constructor clears the empty-bean flag. It stays true until setEmptyBean is called.
    mSyncStatus = pSyncStatus;
    mStart = pStart;
    mEnd = pStop;

  }

  // -------------------------------------
  // Getters and Setters
  // -------------------------------------
  /**
   * get mEmptyBean property values.
   * 
   * @return boolean
   */
  public boolean isEmptyBean() {
    // The flag defaults to true and is changed only through setEmptyBean.
    return this.mEmptyBean;
  }

  /**
   * set mEmptyBean property values.
   * 
   * @param pEmptyBean
   *          value
   */
  public void setEmptyBean(boolean pEmptyBean) {
    this.mEmptyBean = pEmptyBean;
  }

  /**
   * get mSyncStatus property values.
   * 
   * @return the status of the syncronization
   */
  public String getSyncStatus() {
    return this.mSyncStatus;
  }

  /**
   * set mSyncStatus property values.
   * 
   * @param pSyncStatus
   *          the value
   */
  public void setSyncStatus(String pSyncStatus) {
    this.mSyncStatus = pSyncStatus;
  }

  /**
   * get mStart property values.
   * 
   * @return start time of the synchronization
   */
  public String getStart() {
    return this.mStart;
  }

  /**
   * set mStart property values.
   * 
   * @param pStart
   *          the value
   */
  public void setStart(String pStart) {
    this.mStart = pStart;
  }

  /**
   * get mEnd property values.
   * 
   * @return end time of the synchronization
   */
  public String getEnd() {
    return this.mEnd;
  }

  /**
   * set mEnd property values.
   * 
   * @param pEnd
   *          the value
   */
  public void setEnd(String pEnd) {
    this.mEnd = pEnd;
  }

}
