/*
 * Stand-in for the search routing system: what the engines answered to one loader command. A
 * command can become several engine requests, so the answers form a chain: each link holds one
 * engine response and the next link, null at the end.
 */
package atg.search.routing.command;

public class SearchEngineCommandResponse {
  private SearchEngineResponse mSearchEngineResponse;
  private SearchEngineCommandResponse mNextResponse;

  public SearchEngineResponse getSearchEngineResponse() {
    return mSearchEngineResponse;
  }

  public void setSearchEngineResponse(SearchEngineResponse pSearchEngineResponse) {
    mSearchEngineResponse = pSearchEngineResponse;
  }

  /** The next link of the chain; null for the last one. */
  public SearchEngineCommandResponse getNextResponse() {
    return mNextResponse;
  }

  public void setNextResponse(SearchEngineCommandResponse pNextResponse) {
    mNextResponse = pNextResponse;
  }
}
