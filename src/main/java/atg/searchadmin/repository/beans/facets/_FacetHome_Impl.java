/*
 * Shared base for the facet homes, used by both the beans-only and the repository home. Both wrap
 * methods here always throw UnsupportedOperationException. Only a subclass that overrides them, as
 * the repository home does, can turn repository items into Facet objects.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of FacetHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _FacetHome_Impl implements FacetHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public Facet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
