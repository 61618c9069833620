/*
 * Gives the sync-task home a default for both wrap methods that always throws
 * UnsupportedOperationException. Only a subclass that overrides wrapRepositoryItem and
 * wrapRepositoryItems can turn items into SyncTask beans. It implements SyncTaskHome_PV rather
 * than SyncTaskHome itself.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.searchadmin.repository.beans.pv.SyncTaskHome_PV;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of SyncTaskHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _SyncTaskHome_Impl implements SyncTaskHome_PV, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public SyncTask wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
