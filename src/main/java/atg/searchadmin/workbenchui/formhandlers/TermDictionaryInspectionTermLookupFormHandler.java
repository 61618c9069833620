/*
 * Runs a dictionary lookup on the submitted text through the index review service and turns the
 * returned lookups into a table of part-of-speech values, one row per term. handleLookup stores
 * the raw response with setSearchResponse and fills mPartsOfSpeech, which the page reads through
 * getPartsOfSpeech. A failing service call or cast is logged, not rethrown, and every path ends by
 * redirecting or forwarding to the success URL and returning false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.inspect.DictionaryLookup;
import atg.search.routing.command.inspect.Lookup;
import atg.search.routing.command.search.SearchResponse;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;

public class TermDictionaryInspectionTermLookupFormHandler
    extends TermDictionaryInspectionBaseFormHandler {

  //-------------------
  @SuppressWarnings({
                      "hiding"
                      , "nls"
                    })
  public final static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/"
      + "workbenchui/formhandlers/"
      + "TermDictionaryInspectionTermLookupFormHandler.java#2 $$Change: 768601 $";

  /**
   * Populated by the lookup handler.
   * It holds set of part of speech values, one array for each term, e.g. ["Noun"]
   */
  private String[][] mPartsOfSpeech;

  /**
   * Row i holds the parts of speech of the i-th lookup in the response; an empty outer array means
   * the response had no lookup list.
   */
  public String[][] getPartsOfSpeech() {
    return mPartsOfSpeech;
  }

  public void setPartsOfSpeech(String[][] pPartsOfSpeech) {
    mPartsOfSpeech = pPartsOfSpeech;
  }

  @SuppressWarnings("nls")
  private final static String PREFIX_PART_OF_SPEECH = 
      "dictionary_inspection.term_lookup.part.speech.";

  /**
   * Handles "Lookup" command.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @exception ServletException
   * @exception IOException
   * @return false
   */
  public boolean
    handleLookup(DynamoHttpServletRequest pRequest,
        DynamoHttpServletResponse pResponse)
        throws IOException, ServletException {

    // If "Text to Inspect" is empty, perform nothing
    if (getText() == null || "".equals(getText().trim())) { //$NON-NLS-1$
      // Blank or whitespace-only text skips the service call, so the parts-of-speech table is left
      // as it was.
      redirectOrForward(pRequest, pResponse, getSuccessURL());
      return false;
    }

    try {
      SearchResponse response = ServiceFactory.getInstance()
          .getIndexReviewService().performDictionaryLookup(getText(),
              prepareOptions(), getSearchContext(), getEnvironmentName());

      setSearchResponse(response);

      // The cast expects a DictionaryLookup.Response; any other response type throws
      // ClassCastException, which the catch below logs after the response has already been stored.
      DictionaryLookup.Response dictResponse =
          (DictionaryLookup.Response) response;

      ArrayList<Lookup> lookups = dictResponse.getLookups();

      if (lookups == null) {
        mPartsOfSpeech = new String[0][0];
      } 
      else {
        // The outer length matches the lookup count so that index i pairs each row with its
        // lookup: two lookups with pos "Noun,Verb" and null give [["Noun","Verb"], []].
        mPartsOfSpeech = new String[lookups.size()][];
          int i = 0;
          for (Lookup lookup : lookups) {
            String pos = lookup.getPos();
            if (pos != null) {
              mPartsOfSpeech[i] = pos.split(","); //$NON-NLS-1$
            } else {
              // A missing part of speech becomes an empty row rather than null, so every row can
              // be iterated.
              mPartsOfSpeech[i] = new String[0];
            }
            i++;
          }
      }
    } 
    catch (Exception e) {
      if (isLoggingError()) {
        logError("Error getting set of content level TPO sets", e); //$NON-NLS-1$
      }
    }
    // Returning false stops further form processing because the redirect or forward has already
    // been issued.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
