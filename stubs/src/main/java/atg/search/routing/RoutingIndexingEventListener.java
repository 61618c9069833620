/*
 * Stand-in for the search routing system: a listener to what became of the indexing requests
 * sent to one logical partition of a search environment, registered with
 * RoutingIndexingEventService.
 */
package atg.search.routing;

public interface RoutingIndexingEventListener {
  /** Called once for each indexing request that the partition handled. */
  void indexingEvent(RoutingIndexingEvent pEvent);
}
