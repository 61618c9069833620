/*
 * Stand-in for the search routing system: the exception of a failed search administration operation.
 */
package atg.search;

public class SearchAdminException extends Exception {
  private static final long serialVersionUID = 1L;

  public SearchAdminException(String pMessage) {
    super(pMessage);
  }

  public SearchAdminException(Throwable pCause) {
    super(pCause);
  }

  public SearchAdminException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
