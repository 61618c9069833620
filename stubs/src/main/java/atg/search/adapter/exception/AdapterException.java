/*
 * Stand-in for the search routing system: the exception of a content or customization adapter.
 */
package atg.search.adapter.exception;

import atg.search.SearchAdminException;

/**
 * A SearchAdminException, as the indexer handles adapter failures among its own.
 */
public class AdapterException extends SearchAdminException {
  private static final long serialVersionUID = 1L;

  public AdapterException(String pMessage) {
    super(pMessage);
  }

  public AdapterException(Throwable pCause) {
    super(pCause);
  }

  public AdapterException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
