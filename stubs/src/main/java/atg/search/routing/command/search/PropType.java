/*
 * Stand-in for the search routing system: the type of a meta property in the index.
 */
package atg.search.routing.command.search;

public enum PropType {
  STRING, INTEGER, FLOAT, DATE, BOOLEAN
}
