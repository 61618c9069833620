/*
 * Stand-in for the search routing system: the exception of a document that could not be indexed.
 */
package atg.repository.search.indexing;

public class IndexingException extends Exception {
  private static final long serialVersionUID = 1L;

  public IndexingException(String pMessage) {
    super(pMessage);
  }

  public IndexingException(Throwable pCause) {
    super(pCause);
  }

  public IndexingException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
