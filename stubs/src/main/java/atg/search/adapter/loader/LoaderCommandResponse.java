/*
 * Stand-in for the search routing system: the answer to a loader command, filled in while the
 * indexer processes the command.
 */
package atg.search.adapter.loader;

import atg.search.routing.command.SearchEngineCommandResponse;

public interface LoaderCommandResponse {
  /**
   * The outcome, or null while no one has handled the command.
   */
  LoaderCommandResponseCode getResponseCode();

  void setResponseCode(LoaderCommandResponseCode pResponseCode);

  /**
   * The answer of the search engine that the command was sent to, or null.
   */
  SearchEngineCommandResponse getSearchEngineCommandResponse();

  void setSearchEngineCommandResponse(SearchEngineCommandResponse pResponse);
}
