/*
 * Stand-in for the search routing system: the response that the indexer creates for each command
 * it processes. It starts with no response code.
 */
package atg.search.adapter.loader;

import atg.search.routing.command.SearchEngineCommandResponse;

public class LoaderCommandResponseImpl implements LoaderCommandResponse {
  private final LoaderCommand mCommand;
  private LoaderCommandResponseCode mResponseCode;
  private SearchEngineCommandResponse mSearchEngineCommandResponse;

  /**
   * A response to pCommand.
   */
  public LoaderCommandResponseImpl(LoaderCommand pCommand) {
    mCommand = pCommand;
  }

  public LoaderCommandResponseCode getResponseCode() {
    return mResponseCode;
  }

  public void setResponseCode(LoaderCommandResponseCode pResponseCode) {
    mResponseCode = pResponseCode;
  }

  public SearchEngineCommandResponse getSearchEngineCommandResponse() {
    return mSearchEngineCommandResponse;
  }

  public void setSearchEngineCommandResponse(SearchEngineCommandResponse pResponse) {
    mSearchEngineCommandResponse = pResponse;
  }

  public String toString() {
    return "LoaderCommandResponse[code=" + mResponseCode + ", command=" + mCommand + "]";
  }
}
