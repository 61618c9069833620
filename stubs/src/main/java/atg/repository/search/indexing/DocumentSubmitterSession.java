/*
 * Stand-in for the host framework's repository indexing: one session of a DocumentSubmitter,
 * which receives the documents of one indexing.
 */
package atg.repository.search.indexing;

public interface DocumentSubmitterSession {
  /**
   * Receives the document pContent, whose URL, locale and hash pContext gives.
   */
  void submitDocument(Context pContext, String pContent) throws IndexingException;

  /**
   * Receives the removal of the document with the given URL, submitted before with the given hash.
   */
  void deleteDocument(String pDocumentURL, String pIndexingHashValue) throws IndexingException;
}
