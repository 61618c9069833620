/*
 * Stand-in for the search routing system: the base of the requests that inspect what the index of
 * a search environment holds (overview, index view, dictionary, analyses, audit, ...). Each
 * request that returns data has a nested Response class for its answer.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchRequest;

public abstract class InspectRequest extends SearchRequest {
  private static final long serialVersionUID = 1L;
}
