/*
 * Runs index analysis on the submitted text through the index review service, using the parser
 * options from prepareOptions, and stores the result with setSearchResponse for the page. Blank or
 * whitespace-only text skips the call, and a failing call is logged. In every case the handler
 * redirects or forwards to the success URL and returns false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.search.SearchResponse;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

public class TermDictionaryInspectionTextProcessingFormHandler
    extends TermDictionaryInspectionBaseFormHandler {

  //-------------------
  @SuppressWarnings({
                      "hiding"
                      , "nls"
                    })
  public final static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin"
      + "/workbenchui/formhandlers/"
      + "TermDictionaryInspectionTextProcessingFormHandler.java#2 $$Change:"
      + " 768601 $";

  /**
   * Handles "Text Processing" command.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @exception IOException
   * @exception ServletException
   * @return false
   */
  @SuppressWarnings({
                      "static-method"
                    })
  public boolean
    handleTextProcessing(DynamoHttpServletRequest pRequest,
        DynamoHttpServletResponse pResponse)
        throws IOException, ServletException {

    // If "Text to Inspect" is empty, perform nothing
    if (getText() == null || "".equals(getText().trim())) { //$NON-NLS-1$
      // empty text
    } else {
      // Only the service call and storing its result are guarded; if the call throws,
      // setSearchResponse is skipped and any earlier response stays in place.
      try {
        SearchResponse searchResponse =
            ServiceFactory.getInstance().getIndexReviewService()
                .performIndexAnalysis(getText(), prepareOptions(),
                    getSearchContext(), getEnvironmentName());

        setSearchResponse(searchResponse);
      } catch (Exception e) {
        if (isLoggingError()) {
          logError("Error getting set of content level TPO sets", e); //$NON-NLS-1$
        }
      }
    }

    // This runs after both branches, so even an empty submission reloads the success page.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
