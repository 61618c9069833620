/*
 * Stand-in for the search routing system: shows how the text of a query is analysed, with the
 * given options, interpretation mode and further search settings.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.SearchResponse;

public class QueryAnalysis extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mText;
  private ParserOptions mOptions;
  private QueryRequest.Mode mMode;
  private String mRelQuestSettings;

  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

  public ParserOptions getOptions() {
    return mOptions;
  }

  public void setOptions(ParserOptions pOptions) {
    mOptions = pOptions;
  }

  public QueryRequest.Mode getMode() {
    return mMode;
  }

  public void setMode(QueryRequest.Mode pMode) {
    mMode = pMode;
  }

  /** Further search settings, as text. */
  public String getRelQuestSettings() {
    return mRelQuestSettings;
  }

  public void setRelQuestSettings(String pRelQuestSettings) {
    mRelQuestSettings = pRelQuestSettings;
  }

  /** The terms of the analysed query. */
  public static class Response extends SearchResponse {
    private QueryTerms mQueryTerms;

    /** The terms; null when the query has none. */
    public QueryTerms getQueryTerms() {
      return mQueryTerms;
    }

    public void setQueryTerms(QueryTerms pQueryTerms) {
      mQueryTerms = pQueryTerms;
    }
  }
}
