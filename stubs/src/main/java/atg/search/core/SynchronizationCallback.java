/*
 * Stand-in for the search routing system: told how the synchronization that it joined ends, in
 * two phases.
 */
package atg.search.core;

import atg.search.SearchAdminException;

public interface SynchronizationCallback {
  void prepare() throws SearchAdminException;

  void commit() throws SearchAdminException;

  void rollback() throws SearchAdminException;
}
