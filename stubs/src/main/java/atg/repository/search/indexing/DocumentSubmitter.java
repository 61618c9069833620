/*
 * Stand-in for the host framework's repository indexing: the receiver of the documents that an
 * indexing produces. The indexing begins a session on it, hands the session its documents and
 * ends or cancels the session.
 */
package atg.repository.search.indexing;

public interface DocumentSubmitter {
  /**
   * Begins a session for an indexing in the given mode (see
   * RepositoryDocumentSubmitterSessionService.INDEXING_MODE_COMPLETE and INDEXING_MODE_INCREMENTAL).
   */
  DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException;

  /**
   * Ends a session after all of its documents were handed over.
   */
  void endSession(DocumentSubmitterSession pSession) throws IndexingException;

  /**
   * Ends a session whose indexing was stopped before all of its documents were handed over.
   */
  void cancelSession(DocumentSubmitterSession pSession) throws IndexingException;
}
