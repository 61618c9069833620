/*
 * Stand-in for the host framework's repository: the kind of an item and its properties.
 */
package atg.repository;

public interface RepositoryItemDescriptor {
  String getItemDescriptorName();

  Repository getRepository();

  boolean hasProperty(String pPropertyName);
}
