/*
 * Stand-in for the search routing system: the base of every request that goes to the search
 * engines, the indexing requests that store documents and customizations as well as the search
 * and inspect requests that ask about them. Requests are serializable, as the loader commands
 * that carry them are cached and replayed.
 */
package atg.search.routing.command;

import java.io.Serializable;

public abstract class SearchEngineRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
