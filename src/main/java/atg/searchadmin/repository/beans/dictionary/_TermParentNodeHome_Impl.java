/*
 * Base home for TermParentNode whose two wrap methods always throw UnsupportedOperationException.
 * Only a home that overrides them, such as _TermParentNodeHome_ReposImpl, can turn repository
 * items into TermParentNode beans.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TermParentNodeHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TermParentNodeHome_Impl implements TermParentNodeHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public TermParentNode wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
