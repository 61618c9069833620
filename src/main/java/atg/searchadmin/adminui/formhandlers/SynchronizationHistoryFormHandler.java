package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class is a FormHandler for all pages that are related to the Search
 * Synchronization History pages. All actions related to Search
 * Synchronization History managing are performed as a methods of this form
 * handler.
 * 
 * @version $Id:
 *          //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationHistoryFormHandler.java#2 $$Change:
 *          768601 $
 */
public class SynchronizationHistoryFormHandler extends SearchAdminFormHandler {

  // -------------------------------------
  // Class constants
  // -------------------------------------
  /**
   *
   * Class version string
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationHistoryFormHandler.java#2 $$Change: 768601 $";

  /**
   * The name of parameter for retrieving projectId
   * 
   */
  public static final String PROJECT_PARAMETER_NAME = "projectId";

  // -------------------------------------
  // Attributes
  // -------------------------------------
  private String mMinInactiveIndexes;
  private String mNMostRecentlySync;
  private String mSyncLastnDays;
  private String mHost;
  private String mFile;

  /**
   * flag for NMostRecentlySync check box.
   */
  private boolean mNMostRecentlySyncCheckBox;
  /**
   * flag for SyncLastnDays check box.
   */
  private boolean mSyncLastnDaysCheckBox;
  /**
   * Id of synchronization project.
   */
  private String mProjectId;

  /**
   * Ids of the tasks selected by check boxes.
   * 
   */
  private String[] mTaskIdCheckBox;

  // --------- List parameter ----------
  private int mCurrentPage = 1;

  private int mItemsPerPage;

  private String mSortValue;

  /**
   * get mProjectId property values.
   * 
   * @return Identyfier of project
   */
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * set mProjectId property values.
   * 
   * @param pProjectId
   *          Identyfier of project.
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * get mSyncLastnDaysCheckBox property values.
   * 
   * @return mSyncLastnDaysCheckBox Property
   */
  public boolean getSyncLastnDaysCheckBox() {
    return mSyncLastnDaysCheckBox;
  }

  /**
   * set mSyncLastnDaysCheckBox property values.
   * 
   * @param pSyncLastnDaysCheckBox
   *          Sync Last n Days Check Box value
   */
  public void setSyncLastnDaysCheckBox(boolean pSyncLastnDaysCheckBox) {
    mSyncLastnDaysCheckBox = pSyncLastnDaysCheckBox;
  }

  /**
   * get mNMostRecentlySyncCheckBox property values.
   * 
   * @return mNMostRecentlySyncCheckBox Property.
   *
   */
  public boolean getNMostRecentlySyncCheckBox() {
    return mNMostRecentlySyncCheckBox;
  }

  /**
   * set mNMostRecentlySyncCheckBox property values.
   * 
   * @param pNMostRecentlySyncCheckBox
   *          boolean value
   *
   */
  public void setNMostRecentlySyncCheckBox(boolean pNMostRecentlySyncCheckBox) {
    mNMostRecentlySyncCheckBox = pNMostRecentlySyncCheckBox;
  }

  /**
   * get mHost property values.
   * 
   * @return host
   */
  public String getHost() {
    return mHost;
  }

  /**
   * set mHost property values.
   * 
   * @param pHost
   *          host
   */
  public void setHost(String pHost) {
    mHost = pHost;
  }

  /**
   * get mFile property values.
   * 
   * @return file
   */
  public String getFile() {
    return mFile;
  }

  /**
   * set mFile property values.
   * 
   * @param pFile
   *          File.
   */
  public void setFile(String pFile) {
    mFile = pFile;
  }

  /**
   * get mMinInactiveIndexes property values.
   * 
   * @return number of inactive indexes to leave on target search server
   */
  public String getMinInactiveIndexes() {
    return mMinInactiveIndexes;
  }

  /**
   * set mMinInactiveIndexes property values.
   * 
   * @param pMinInactiveIndexes
   *          number of inactive indexes to leave on target search server
   */
  public void setMinInactiveIndexes(String pMinInactiveIndexes) {
    mMinInactiveIndexes = pMinInactiveIndexes;
  }

  /**
   * get mNMostRecentlySync property values.
   * 
   * @return Count of recently synchronization for which save history
   */
  public String getNMostRecentlySync() {
    return mNMostRecentlySync;
  }

  /**
   * set mNMostRecentlySync property values.
   * 
   * @param pNMostRecentlySync
   *          Count of recently synchronization for which save history.
   */
  public void setNMostRecentlySync(String pNMostRecentlySync) {
    mNMostRecentlySync = pNMostRecentlySync;
  }

  /**
   * get mSyncLastnDays property values.
   * 
   * @return Days for which remove old history
   */
  public String getSyncLastnDays() {
    return mSyncLastnDays;
  }

  /**
   * set mSyncLastnDays property values.
   * 
   * @param pSyncLastnDays
   *          days for which remove old history
   */
  public void setSyncLastnDays(String pSyncLastnDays) {
    mSyncLastnDays = pSyncLastnDays;
  }

  /**
   * get mSortValue property values.
   * 
   * @return sort value
   */
  public String getSortValue() {
    return mSortValue;
  }

  /**
   * set mSortValue property values.
   * 
   * @param pSortValue
   *          sort value
   */
  public void setSortValue(String pSortValue) {
    mSortValue = pSortValue;
  }

  /**
   * get mCurrentPage property values.
   * 
   * @return currentpage
   */
  public int getCurrentPage() {
    return mCurrentPage;
  }

  /**
   * set mCurrentPage property values.
   * 
   * @param pCurrentPage
   *          current page int value
   */
  public void setCurrentPage(int pCurrentPage) {
    mCurrentPage = pCurrentPage;
  }

  /**
   * get mItemsPerPage property values.
   * 
   * @return number of items per page
   */
  public int getItemsPerPage() {
    return mItemsPerPage;
  }

  /**
   * set mItemsPerPage property values.
   * 
   * @param pItemsPerPage
   *          items per page property setter
   */
  public void setItemsPerPage(int pItemsPerPage) {
    mItemsPerPage = pItemsPerPage;
  }

  /**
   * get mTaskIdCheckBox property values.
   * 
   * @return mTaskIdCheckBox Array property
   *
   */
  public String[] getTaskIdCheckBox() {
    return mTaskIdCheckBox;
  }

  /**
   * set mTaskIdCheckBox property values.
   * 
   * @param pTaskIdCheckBox
   *          String array property
   *
   */
  public void setTaskIdCheckBox(String[] pTaskIdCheckBox) {
    mTaskIdCheckBox = pTaskIdCheckBox;
  }

  // -------------------------------------
  // Handlers
  // -------------------------------------

  /**
   * Handle paging by redirecting to the success page.
   * 
   * @param pRequest
   *          Request Object
   * @param pResponse
   *          Response Object
   * @return A Boolean indicating whether processing should continue
   * @exception ServletException
   *              servlet's exception
   * @exception IOException
   *              IO Exception
   */
  public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // The response has already been redirected or forwarded, so false stops the form handler from
    // processing the request any further.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * This handler saves the index cleanup rules of the project.
   * 
   * @param pRequest
   *          Request Object
   * @param pResponse
   *          Response Object
   * @return boolean False because can forward on this page.
   * @throws java.io.IOException
   *           if occur input/output error.
   * @throws javax.servlet.ServletException
   *           if occur servlet's exception.
   */
  public boolean handleSaveIndexCleanupRules(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {

    // Validation must run first. Integer.parseInt below throws NumberFormatException on null or
    // non-numeric text, and only ObjectNotFoundException is caught, so unchecked input would
    // escape this handler.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL(), false);
      return false;
    }

    // The project is loaded again on save, and every setting is copied onto it before a single
    // update, so the stored project only changes if all parsing succeeds.
    SearchProjectService sps = getSearchProjectService();

    try {
      SearchProject sp = sps.getSearchProjectById(getProjectId());
      // This value is always parsed, whatever the check boxes say, so it must hold an integer on
      // every save.
      sp.setMinInactiveIndexes(Integer.parseInt(mMinInactiveIndexes));
      // if flag not setting then set value to 0. 
      sp.setNMostRecentlySync((mNMostRecentlySyncCheckBox) ? Integer.parseInt(mNMostRecentlySync) : 0);
      // When the box is unchecked, the text field is never parsed. Leftover text in a disabled
      // field cannot fail the save, and 0 is stored instead.
      sp.setSyncLastnDays((mSyncLastnDaysCheckBox) ? Integer.parseInt(mSyncLastnDays) : 0);
      // The flags are stored separately from the counts. A stored 0 together with a false flag is
      // how an unchecked rule looks when initialize reads it back.
      sp.setHasNMostRecentlySync(mNMostRecentlySyncCheckBox);
      sp.setHasSyncLastnDays(mSyncLastnDaysCheckBox);
      sps.updateSearchProject(sp);
    } catch (ObjectNotFoundException ex) {
      if (isLoggingError()) {
        logError(ex);
      }

      // A missing project goes to the error URL without adding a user message. Only the log
      // records the cause.
      redirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * This function handles the sorting of Lists: resets the current page to the first one and returns to success page.
   * 
   * @param pRequest
   *          Request object
   * @param pResponse
   *          Response object
   * @return always return false to prevent further request processing.
   * @exception IOException
   *              if occur input/output error
   * @exception ServletException
   *              if occur servlet's exception
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException {
    // Resetting to the first page keeps the user from landing on a middle page of the newly
    // ordered list. For example, page 4 of the old order becomes page 1 of the new order.
    mCurrentPage = 1;
    redirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }

  // -------------------------------------
  // Overriding methods
  // -------------------------------------
  /**
   * Initialize From Parameter Values. <br>
   * Loads the index cleanup settings of the project.
   * 
   * @param pRequest
   *          request object
   * @param pParams
   *          Parameters map.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

    // The id comes from the page parameters. It is used only for this lookup and does not change
    // the projectId property.
    String projectId = (String) pParams.get(PROJECT_PARAMETER_NAME);

    SearchProjectService sps = getSearchProjectService();
    try {
      SearchProject sp = sps.getSearchProjectById(projectId);
      // The counts are turned into text because the form fields are bound to string properties. A
      // disabled rule therefore shows "0" in its field.
      mMinInactiveIndexes = Integer.toString(sp.getMinInactiveIndexes());
      mSyncLastnDays = Integer.toString(sp.getSyncLastnDays());
      mNMostRecentlySync = Integer.toString(sp.getNMostRecentlySync());
      mNMostRecentlySyncCheckBox = sp.getHasNMostRecentlySync();
      mSyncLastnDaysCheckBox = sp.getHasSyncLastnDays();
    } catch (ObjectNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
      // Without the project the page cannot be drawn, so this is raised as a critical UI error
      // rather than sent to an error URL.
      throw new CriticalUIException(e);
    }
  }
}
