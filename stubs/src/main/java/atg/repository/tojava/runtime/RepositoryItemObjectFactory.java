/*
 * Stand-in for the host framework's repository beans: makes the bean of a repository item.
 */
package atg.repository.tojava.runtime;

import atg.repository.RepositoryItem;

public interface RepositoryItemObjectFactory {
  Object wrap(RepositoryItem pItem, boolean pNewlyCreated);
}
