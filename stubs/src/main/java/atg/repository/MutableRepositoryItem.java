/*
 * Stand-in for the host framework's repository: an item whose values can be set.
 */
package atg.repository;

public interface MutableRepositoryItem extends RepositoryItem {
  void setPropertyValue(String pPropertyName, Object pValue);
}
