/*
 * Stand-in for the host framework's repository indexing: a session that wants to hear of the
 * documents that could not be made. The indexing reports them to it and goes on with the next
 * document; to any other session such a failure ends the indexing.
 */
package atg.repository.search.indexing;

public interface ExceptionLoggingDocumentSubmitterSession {
  /**
   * Reports that the document with the given URL could not be made or submitted.
   */
  void reportException(String pDocumentUrl, Throwable pThrowable);
}
