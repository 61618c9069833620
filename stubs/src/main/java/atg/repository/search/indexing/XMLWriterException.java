/*
 * Stand-in for the search routing system: the exception of XML that could not be written.
 */
package atg.repository.search.indexing;

public class XMLWriterException extends Exception {
  private static final long serialVersionUID = 1L;

  public XMLWriterException(String pMessage) {
    super(pMessage);
  }

  public XMLWriterException(Throwable pCause) {
    super(pCause);
  }

  public XMLWriterException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
