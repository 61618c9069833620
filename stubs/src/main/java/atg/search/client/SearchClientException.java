/*
 * Stand-in for the search routing system: the exception of a failed request of a search client.
 */
package atg.search.client;

public class SearchClientException extends Exception {
  private static final long serialVersionUID = 1L;

  public SearchClientException(String pMessage) {
    super(pMessage);
  }

  public SearchClientException(Throwable pCause) {
    super(pCause);
  }

  public SearchClientException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
