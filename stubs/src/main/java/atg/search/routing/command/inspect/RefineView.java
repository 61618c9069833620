/*
 * Stand-in for the search routing system: inspects the refinement configurations of the index as
 * a whole. The code only hands its answer to the page, so the answer holds nothing more than a
 * search response.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

public class RefineView extends InspectRequest {
  private static final long serialVersionUID = 1L;

  /** The refinement view. */
  public static class Response extends SearchResponse {
  }
}
