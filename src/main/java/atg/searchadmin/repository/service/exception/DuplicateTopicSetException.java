/*
 * Reports a topic set name that another set already holds.
 */
package atg.searchadmin.repository.service.exception;

/**
 * This exception indicates that another topic set has the name already. The path of a topic set
 * is its name.
 * 
 */
public class DuplicateTopicSetException extends ParticularItemException {

  /**
   * Creates new instance of <code>DuplicateTopicSetException</code>
   * 
   * @param pTopicSetName the name that is in use
   * @param pTopicSetId the id of the topic set that holds the name
   */
  public DuplicateTopicSetException(String pTopicSetName, String pTopicSetId) {
    // The name is passed twice, as name and as path, because a topic set's path is its name.
    super(pTopicSetName, pTopicSetName, pTopicSetId);
  }
}
