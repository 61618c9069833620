/*
 * Supplies the default wrapping behaviour for topic homes: both methods throw
 * UnsupportedOperationException, so only a home that overrides them, such as the repository home,
 * can turn repository items into Topic objects.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TopicHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TopicHome_Impl implements TopicHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public Topic wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
