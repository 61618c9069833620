/*
 * Stand-in for the search routing system: the category of an error that a search engine reports.
 */
package atg.search.routing.command;

public enum ErrorCategory {
  /** A customization (dictionary, query rules, topics, ...) could not be loaded in full; indexing goes on. */
  CUSTOMIZATION_NOT_FATAL
}
