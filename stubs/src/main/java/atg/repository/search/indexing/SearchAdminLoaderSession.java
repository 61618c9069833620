/*
 * Stand-in for the host framework's repository indexing: marks a document submitter session that
 * hands its documents to the search administration's indexer, rather than writing them anywhere
 * itself. The indexing asks nothing more of such a session, so the type declares nothing.
 */
package atg.repository.search.indexing;

public interface SearchAdminLoaderSession {
}
