/*
 * Stand-in for the host framework's repository: items by id and kind.
 */
package atg.repository;

public interface Repository {
  String getRepositoryName();

  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  RepositoryItemDescriptor getItemDescriptor(String pDescriptorName) throws RepositoryException;
}
