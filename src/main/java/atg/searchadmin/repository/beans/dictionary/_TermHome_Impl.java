/*
 * Base home for Term whose two wrap methods always throw UnsupportedOperationException. Only a
 * home that overrides them, such as _TermHome_ReposImpl, can turn repository items into Term
 * beans.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TermHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TermHome_Impl implements TermHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public Term wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
