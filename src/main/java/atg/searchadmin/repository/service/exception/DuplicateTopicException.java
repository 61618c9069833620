/*
 * Reports a name clash when a topic is saved. It carries the clashing name, and the path and id of
 * the topic that already holds it, so the caller can show them.
 */
package atg.searchadmin.repository.service.exception;

/**
 * This exception indicates that a topic can't be saved under its name: a sibling has the name
 * already, or, for a top-level topic, a top-level topic of some topic set has it. The path is that
 * of the topic that holds the name, its names from the top-level topic down joined by "/", so a
 * path without "/" is that of a top-level topic.
 * 
 */
public class DuplicateTopicException extends ParticularItemException {

  /**
   * Creates new instance of <code>DuplicateTopicException</code>
   * 
   * @param pTopicName the name that is in use
   * @param pTopicPath the path of the topic that holds the name
   * @param pTopicId the id of the topic that holds the name, may be null
   */
  public DuplicateTopicException(String pTopicName, String pTopicPath, String pTopicId) {
    // Name, path and id are handed on in the order the superclass takes them, and the id is passed
    // as given, null included.
    super(pTopicName, pTopicPath, pTopicId);
  }
}
