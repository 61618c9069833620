/*
 * Base for QueryRuleSetHome implementations whose two wrap methods always throw
 * UnsupportedOperationException, so only a subclass that overrides both can turn repository items
 * into beans.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.io.Serializable;
import java.util.Collection;

/**
 * Implementation of QueryRuleSetHome -- what is the same for the beans-only and the repository
 * homes.
 */
public abstract class _QueryRuleSetHome_Impl implements QueryRuleSetHome, Serializable {

  private static final long serialVersionUID = 1L;

  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }

  public QueryRuleSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    throw new UnsupportedOperationException("Only the repository home wraps repository items");
  }
}
