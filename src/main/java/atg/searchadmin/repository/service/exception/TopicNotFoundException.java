/*
 * Exceptions for a topic that a lookup by name or path, or by id, did not find; both constructors
 * pass the topic type to ItemNotFoundException, so callers can handle it like other missing
 * repository items.
 */
package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates that a topic looked up by its name or its place in the tree of a
 * topic set does not exist.
 * 
 */
public class TopicNotFoundException extends ItemNotFoundException {

  /**
   * Creates a new <code>TopicNotFoundException</code>
   * 
   * @param pTopicName name (or path) of the topic that was not found
   * @param pCause cause of the exception, may be null
   */
  public TopicNotFoundException(String pTopicName, Throwable pCause) {
    // A topic looked up by name has no known id, so only the name is kept.
    super(null, pTopicName, RepositoryItemType.Topic, pCause);
  }

  /**
   * Creates a new <code>TopicNotFoundException</code> for a topic whose id is known but which is
   * no longer part of a topic set.
   * 
   * @param pTopicId id of the topic
   * @param pTopicName name of the topic
   * @param pCause cause of the exception, may be null
   */
  public TopicNotFoundException(String pTopicId, String pTopicName, Throwable pCause) {
    // Here the id is known as well, so both the id and the name go to the superclass.
    super(pTopicId, pTopicName, RepositoryItemType.Topic, pCause);
  }
}
