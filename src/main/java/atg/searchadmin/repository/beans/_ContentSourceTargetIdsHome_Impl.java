/*
 * Supplies the wrapping methods shared by every ContentSourceTargetIds home, and both refuse with
 * UnsupportedOperationException, so only a home that overrides them, such as the repository one,
 * turns repository items into beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of ContentSourceTargetIdsHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _ContentSourceTargetIdsHome_Impl implements ContentSourceTargetIdsHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public ContentSourceTargetIds wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
