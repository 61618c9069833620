/*
 * Stand-in for the search routing system: what an indexing request about one document (to store
 * or delete it) tells of it: the URL that identifies the document in the index.
 */
package atg.search.routing.command.indexing;

public interface DocumentCommandProperties {
  /** The URL of the document. */
  String getDocUrl();
}
