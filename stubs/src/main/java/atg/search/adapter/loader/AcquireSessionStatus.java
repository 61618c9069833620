/*
 * Stand-in for the search routing system: the state of an acquire session, as its content source
 * or customization item reports it.
 */
package atg.search.adapter.loader;

public enum AcquireSessionStatus {
  /** The acquisition is still going on. */
  ERunning,
  /** The acquisition ended and everything was handed over. */
  EDone,
  /** The acquisition was cancelled before it ended. */
  ECancelled,
  /** The acquisition ended with an error. */
  EError
}
