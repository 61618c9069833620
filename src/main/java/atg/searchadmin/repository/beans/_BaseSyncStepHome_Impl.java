/*
 * Gives the home's two item-wrapping methods a default that always throws
 * UnsupportedOperationException. Only a subclass that overrides them, as the repository home does,
 * can turn repository items into BaseSyncStep beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of BaseSyncStepHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _BaseSyncStepHome_Impl implements BaseSyncStepHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public BaseSyncStep wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
