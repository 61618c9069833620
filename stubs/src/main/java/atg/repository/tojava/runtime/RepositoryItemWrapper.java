/*
 * Stand-in for the host framework's repository beans: a bean over a repository item.
 */
package atg.repository.tojava.runtime;

import atg.repository.RepositoryItem;

public interface RepositoryItemWrapper {
  RepositoryItem _getRepositoryItem();
}
