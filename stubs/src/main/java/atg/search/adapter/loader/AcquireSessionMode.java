/*
 * Stand-in for the search routing system: the mode in which an acquire session loads content,
 * everything anew or only what changed since the last index.
 */
package atg.search.adapter.loader;

public enum AcquireSessionMode {
  /** All content is loaded, as into a clean partition. */
  EComplete,
  /** Only content changed since the last index is loaded. */
  EIncremental
}
