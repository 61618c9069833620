/*
 * Supplies default wrap methods for TermWeightHome that always throw
 * UnsupportedOperationException, so a home that keeps them rejects wrapping.
 * _TermWeightHome_ReposImpl overrides both methods to wrap through its factory.
 */
package atg.searchadmin.repository.beans.termweights;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TermWeightHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TermWeightHome_Impl implements TermWeightHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public TermWeight wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
