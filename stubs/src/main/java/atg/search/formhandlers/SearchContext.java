/*
 * Stand-in for the search routing system: the search context of a user session: the search
 * client that the session's searches and inspections go through, and the search sessions it has
 * begun, by the token of the chain of requests that each serves, with the current one.
 */
package atg.search.formhandlers;

import atg.nucleus.GenericService;
import atg.search.client.SearchClient;
import atg.search.client.SearchSession;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchContext extends GenericService {
  private SearchClient mSearchClient;
  private SearchSession mSearchSession;
  private final Map<String, SearchSession> mSessions = new LinkedHashMap<String, SearchSession>();
  private int mMaxSessions = 20;

  public SearchClient getSearchClient() { return mSearchClient; }
  public void setSearchClient(SearchClient pSearchClient) { mSearchClient = pSearchClient; }

  /** The number of search sessions kept; the oldest are dropped beyond it. */
  public int getMaxSessions() { return mMaxSessions; }
  public void setMaxSessions(int pMaxSessions) { mMaxSessions = pMaxSessions; }

  /** The current search session; null before one was set. */
  public synchronized SearchSession getSearchSession() {
    return mSearchSession;
  }

  /**
   * The search session of the chain of requests of the token; the current one for a null token;
   * null when there is none.
   */
  public synchronized SearchSession getSearchSession(String pToken) {
    return pToken == null ? mSearchSession : mSessions.get(pToken);
  }

  /** Makes the session the current one, and keeps it for the chain of requests of its token. */
  public synchronized void setSearchSession(SearchSession pSession) {
    mSearchSession = pSession;
    if (pSession == null)
      return;
    mSessions.remove(pSession.getToken());
    mSessions.put(pSession.getToken(), pSession);
    while (mSessions.size() > Math.max(1, mMaxSessions))
      mSessions.remove(mSessions.keySet().iterator().next());
  }
}
