/*
 * Base for Synonym homes: both wrapping methods throw UnsupportedOperationException, so only an
 * overriding repository home can wrap items.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of SynonymHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _SynonymHome_Impl implements SynonymHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Fails at once instead of returning an empty collection.
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public Synonym wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
