/*
 * Stand-in for the search routing system: a request that carries text processing options.
 */
package atg.search.routing.command.indexing;

public interface Optionable {
  /** The options of the request; null when none were set. */
  Options getOptions();

  void setOptions(Options pOptions);
}
