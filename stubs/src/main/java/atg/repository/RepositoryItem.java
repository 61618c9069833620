/*
 * Stand-in for the host framework's repository: an item, its id and property values.
 */
package atg.repository;

public interface RepositoryItem {
  String getRepositoryId();

  Object getPropertyValue(String pPropertyName);

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  Repository getRepository();

  /** True until the item is added to its repository. */
  boolean isTransient();
}
