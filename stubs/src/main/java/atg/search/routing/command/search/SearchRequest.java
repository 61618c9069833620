/*
 * Stand-in for the search routing system: the base of the requests that ask the engines of a
 * search environment about what was indexed (searches and inspections): the environment to ask,
 * whether the answer may come from a cache, and the search session that the request belongs to.
 */
package atg.search.routing.command.search;

import atg.search.routing.command.SearchEngineRequest;

public abstract class SearchRequest extends SearchEngineRequest {
  private static final long serialVersionUID = 1L;

  private String mSearchEnvironmentName;
  private boolean mCacheable = true;
  private String mRequestChainToken;
  private boolean mMultiSearchSession;

  /** The name of the search environment whose engines answer the request. */
  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  /** Whether an earlier answer to the same request may be given again; true by default. */
  public boolean isCacheable() {
    return mCacheable;
  }

  public void setCacheable(boolean pCacheable) {
    mCacheable = pCacheable;
  }

  /** The token of the chain of requests that share one search session; null for none. */
  public String getRequestChainToken() {
    return mRequestChainToken;
  }

  public void setRequestChainToken(String pRequestChainToken) {
    mRequestChainToken = pRequestChainToken;
  }

  /** Whether the request runs in a search session of its own, not the current one. */
  public boolean isMultiSearchSession() {
    return mMultiSearchSession;
  }

  public void setMultiSearchSession(boolean pMultiSearchSession) {
    mMultiSearchSession = pMultiSearchSession;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + mSearchEnvironmentName + "]";
  }
}
