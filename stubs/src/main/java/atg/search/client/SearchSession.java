/*
 * Stand-in for the search routing system: a session of a search client, in which a chain of
 * requests is sent: its token, when it began, and how many requests it sent and when.
 */
package atg.search.client;

import java.io.Serializable;
import java.util.UUID;

public class SearchSession implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String mToken = UUID.randomUUID().toString();
  private final long mBeginTime = System.currentTimeMillis();
  private long mLastRequestTime;
  private int mRequestCount;

  /** The token of the chain of requests that the session serves. */
  public String getToken() {
    return mToken;
  }

  /** When the session began, in milliseconds. */
  public long getBeginTime() {
    return mBeginTime;
  }

  /** When the session last sent a request, in milliseconds; 0 before the first. */
  public synchronized long getLastRequestTime() {
    return mLastRequestTime;
  }

  /** The number of requests sent in the session. */
  public synchronized int getRequestCount() {
    return mRequestCount;
  }

  /** Counts a request sent in the session. */
  synchronized void requestSent() {
    mRequestCount++;
    mLastRequestTime = System.currentTimeMillis();
  }

  @Override
  public String toString() {
    return "SearchSession[" + mToken + ", " + getRequestCount() + " requests]";
  }
}
