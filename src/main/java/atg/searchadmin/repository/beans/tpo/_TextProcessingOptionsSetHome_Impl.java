/*
 * Base for both options set homes. Wrapping repository items throws UnsupportedOperationException
 * here and is overridden only by the repository home, so a beans-only home cannot convert
 * repository items.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TextProcessingOptionsSetHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TextProcessingOptionsSetHome_Impl implements TextProcessingOptionsSetHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  /**
   * Same as the collection form: wrapping a single item needs the repository home.
   */
  public TextProcessingOptionsSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
