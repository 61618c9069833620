/*
 * Stand-in for the search routing system: the case of a query term as written.
 */
package atg.search.routing.command.search;

public enum Case {
  UPPER, LOWER, MIXED
}
