/*
 * Stand-in for the search routing system: the answer to a search or inspect request, with the
 * errors of the engines that failed to answer. The answers of the requests that return data are
 * the nested Response classes of those requests.
 */
package atg.search.routing.command.search;

import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse extends SearchEngineResponse {
  private final List<SearchEngineError> mErrors = new ArrayList<SearchEngineError>();

  /** The errors of the engines, in the order added; empty when all answered (live list). */
  public List<SearchEngineError> getErrors() {
    return mErrors;
  }

  public void addError(SearchEngineError pError) {
    mErrors.add(pError);
  }
}
