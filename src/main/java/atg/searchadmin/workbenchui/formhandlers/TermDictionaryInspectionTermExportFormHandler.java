package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The handler is responsible for Term Export page.
 */
public class TermDictionaryInspectionTermExportFormHandler
    extends TermDictionaryInspectionBaseFormHandler {

  //-------------------
  @SuppressWarnings({
                      "hiding"
                      , "nls"
                    })
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/"
      + "workbenchui/formhandlers/"
      + "TermDictionaryInspectionTermExportFormHandler.java#2 $$Change: 768601 $";

  //-------------------------------------
  // Property: ParentId
  //-------------------------------------
  private String mParentId;

  /**
   * Returns the ID of the parent Term Dictionary to export the term from.
   */
  public String getParentId() {
    return mParentId;
  }

  /**
   * Sets the ID of the parent Term Dictionary to export the term from.
   */
  public void setParentId(String pParentId) {
    mParentId = pParentId;
  }

  //-------------------------------------
  // Property: PartSpeech
  //-------------------------------------
  private String mPartSpeech;

  /**
   * Returns Part of Speech of the Term to export.
   */
  public String getPartSpeech() {
    return mPartSpeech;
  }

  /**
   * Sets Part of Speech of the Term to export.
   */
  public void setPartSpeech(String pPartSpeech) {
    mPartSpeech = pPartSpeech;
  }

  //-------------------------------------
  // Property: Term
  //-------------------------------------
  private String mTerm;

  /**
   * Returns Term to export.
   */
  public String getTerm() {
    return mTerm;
  }

  /**
   * Sets Term to export.
   */
  public void setTerm(String pTerm) {
    mTerm = pTerm;
  }

  /**
   * Handles "Export" command.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return false
   * @exception ServletException
   * @exception IOException
   */
  @SuppressWarnings({
                      "static-method"
                    })
  public boolean
    handleExportTerm(DynamoHttpServletRequest pRequest,
        DynamoHttpServletResponse pResponse)
        throws ServletException, IOException {
    // Any failure here, including a language name that Language.valueOf cannot match or a null
    // language, is only logged. The handler still redirects, so the page shows whatever search
    // response was stored before.
    try {
      SearchResponse response = ServiceFactory.getInstance()
          .getIndexReviewService().performTermExport(getTerm(),
              getPartSpeech(), Language.valueOf(getLanguage()),
              getSearchContext(), getEnvironmentName());

      // The response is stored only when the export call returns normally.
      setSearchResponse(response);
    } catch (Exception e) {
      if (isLoggingError()) {
        logError("Error processing DictionaryExport inspection request", e); //$NON-NLS-1$
      }
    }
    // This redirect runs on success and on failure. The parent dictionary ID is appended so the
    // success page can return to the dictionary the term came from.
    redirectOrForward(pRequest, pResponse, addParamToURL(getSuccessURL(),
        PARENT_DICTIONARY_PARAMETER_NAME, getParentId()));
    // Returning false stops further form processing, because the response has already been
    // redirected or forwarded.
    return false;
  }

  /**
   * This is the query parameter name the success URL uses to carry the parent dictionary ID.
   */
  private static final String PARENT_DICTIONARY_PARAMETER_NAME =
      "parentDictId"; //$NON-NLS-1$
}
