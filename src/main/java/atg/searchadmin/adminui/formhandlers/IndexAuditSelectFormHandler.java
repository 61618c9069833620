package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This FormHandler is designed to support Audit configuration pages behaviour.
 * It handles the select command and redirects to the source page with the selected index.
 *
 */
public class IndexAuditSelectFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler" +
          ".java#2 $$Change: 768601 $";

  /**
   * The parameter name equals the compareToIndexId property name, so the success page receives the
   * selected index under that name.
   */
  public static final String PARAM_URL = "compareToIndexId";

  private String mIntRangeParameter;
  /**
   * Pages count from 1, so a new handler starts on the first page.
   */
  private int mCurrentPage = 1;
  private int mItemsPerPage;
  private boolean mConfigureItemsPerPageOnUI;

  private String mProjectId;
  private String mCompareToIndexId;
  private String mShowChangesOnly;

  /**
   * @return name of integer for preserving index part
   * during pagination
   */
  public String getIntRangeParameter() {
    return mIntRangeParameter;
  }

  /**
   * @param pIntRangeParameter - name of integer
   *                             for preserving index part during pagination
   */
  public void setIntRangeParameter(String pIntRangeParameter) {
    mIntRangeParameter = pIntRangeParameter;
  }

  /**
   * @return integer that represents current page
   */
  public int getCurrentPage() {
    return mCurrentPage;
  }

  /**
   * @param pCurrentPage - page number to be navigated
   */
  public void setCurrentPage(int pCurrentPage) {
    mCurrentPage = pCurrentPage;
  }

  /**
   * @return Element Limit per page
   */
  public int getItemsPerPage() {
    return mItemsPerPage;
  }

  /**
   * @param pItemsPerPage - Element Limit per page
   */
  public void setItemsPerPage(int pItemsPerPage) {
    mItemsPerPage = pItemsPerPage;
  }

  /**
   * @return show or not combobox with Element
   * Limit per page on paged tables.
   */
  public boolean isConfigureItemsPerPageOnUI() {
    return mConfigureItemsPerPageOnUI;
  }

  /**
   * @param pConfigureItemsPerPageOnUI - show or not combobox with Element
   *                                   Limit per page on paged tables.
   */
  public void setConfigureItemsPerPageOnUI(boolean pConfigureItemsPerPageOnUI) {
    mConfigureItemsPerPageOnUI = pConfigureItemsPerPageOnUI;
  }

  /**
   * @return ID of the Search Project being audited/versioned
   */
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * @param pProjectId - ID of the Search Project being audited/versioned
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * Returns ID of the index to compare to.
   * This property is null until user select another index as opponent for comparison
   * to differentiate compare audit data form populated data
   *
   * @return id of the index to which the audit data is compared
   */
  public String getCompareToIndexId() {
    return mCompareToIndexId;
  }

  /**
   * Sets ID of the index to compare to.
   *
   * @param pCompareToIndexId id of the index to which the audit data is compared
   */
  public void setCompareToIndexId(String pCompareToIndexId) {
    mCompareToIndexId = pCompareToIndexId;
  }

  /**
   * @return parameter with hidden values to display
   */
  public String getShowChangesOnly() {
    return mShowChangesOnly;
  }

  /**
   * @param pShowChangesOnly - parameter with hidden values to display
   */
  public void setShowChangesOnly(String pShowChangesOnly) {
    mShowChangesOnly = pShowChangesOnly;
  }

  /**
   * Simple redirect to the error URL.
   *
   * @param pRequest  - http request
   * @param pResponse - http response
   * @return false by default, tells JHTML to stop processing.
   * @throws ServletException - {@link ServletException} in case of any error.
   * @throws IOException      - {@link IOException}      in case of any error.
   */
  public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Paging does no work here; it only returns the user to the error URL. False tells the page to
    // stop processing because the response has been redirected.
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }

  /**
   * Closes the popup and redirects to the success URL with the selected index ID.
   *
   * @param pRequest  - http request
   * @param pResponse - http response
   * @return false by default, tells JHTML to stop processing.
   * @throws ServletException - {@link ServletException} in case of any error.
   * @throws IOException      - {@link IOException}      in case of any error.
   */
  public boolean handleSelect(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // The selected index ID is appended to the success URL, and the popup is closed before
    // redirecting there.
    String url = addParamToURL(getSuccessURL(), PARAM_URL, mCompareToIndexId);
    closePopupRedirectOrForward(pRequest, pResponse, url);
    return false;
  }

}
