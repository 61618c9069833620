/*
 * Exception for a topic set id that no topic set has; the id is the only detail kept, and
 * getTopicSetId reads it back.
 */
package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates that no topic set has the given id.
 * 
 */
public class TopicSetIdNotFoundException extends ItemNotFoundException {

  /**
   * Creates a new <code>TopicSetIdNotFoundException</code>
   * 
   * @param pTopicSetId id of the topic set that was not found
   * @param pCause cause of the exception, the failed lookup, may be null
   */
  public TopicSetIdNotFoundException(String pTopicSetId, Throwable pCause) {
    // No name is passed here, only the id and the topic set type.
    super(pTopicSetId, RepositoryItemType.TopicSet, pCause);
  }

  /**
   * Returns the id of the topic set that was not found.
   * 
   * @return the topic set id
   */
  public String getTopicSetId() {
    return getItemId();
  }
}
