/*
 * Stand-in for the search routing system: an indexing request that has the engines assign the
 * topics loaded so far to the documents of the index.
 */
package atg.search.routing.command.indexing;

public class TopicAssigner extends IndexingRequest {
  private static final long serialVersionUID = 1L;
}
