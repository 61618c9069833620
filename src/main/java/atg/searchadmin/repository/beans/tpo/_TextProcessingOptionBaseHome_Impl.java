/*
 * Base for both text processing option homes. Wrapping repository items throws
 * UnsupportedOperationException here, and only the repository home overrides it, so these calls
 * fail on a beans-only home.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of TextProcessingOptionBaseHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _TextProcessingOptionBaseHome_Impl implements TextProcessingOptionBaseHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public TextProcessingOptionBase wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
