/*
 * Stand-in for the search routing system: the outcome of a loader command. A response whose code
 * was never set (null) has not been handled.
 */
package atg.search.adapter.loader;

public enum LoaderCommandResponseCode {
  /** The command was handled. */
  EDone
}
