/*
 * Reports an imported topic whose id is already taken, and names the topic that was to receive the
 * id.
 */
package atg.searchadmin.repository.service.exception;

/**
 * This exception indicates that a topic can't be given the id it is imported with, because an
 * existing topic (or another topic of the same import) has it already.
 * 
 */
public class DuplicateTopicIdException extends ParticularItemException {

  /**
   * Creates new instance of <code>DuplicateTopicIdException</code>
   * 
   * @param pTopicName the name of the topic that was to get the id
   * @param pTopicPath the path of the topic that was to get the id
   * @param pTopicId the id that is in use
   */
  public DuplicateTopicIdException(String pTopicName, String pTopicPath, String pTopicId) {
    // Here the id is the contested one, while the name and path belong to the incoming topic,
    // unlike in DuplicateTopicException.
    super(pTopicName, pTopicPath, pTopicId);
  }
}
