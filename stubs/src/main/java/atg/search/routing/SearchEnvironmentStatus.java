/*
 * Stand-in for the search routing system: whether the search engines of an environment run.
 */
package atg.search.routing;

public enum SearchEnvironmentStatus {
  RUNNING, RUNNING_PARTIALLY, STOPPED
}
