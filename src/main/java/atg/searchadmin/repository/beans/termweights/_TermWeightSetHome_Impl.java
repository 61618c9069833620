/*
 * Supplies default wrap methods for TermWeightSetHome that always throw
 * UnsupportedOperationException, so a home that keeps them rejects wrapping.
 * _TermWeightSetHome_ReposImpl overrides both methods to wrap through its factory.
 */
package atg.searchadmin.repository.beans.termweights;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TermWeightSetHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TermWeightSetHome_Impl implements TermWeightSetHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public TermWeightSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
