/*
 * Reports an id that matches no topic or topic set, and exposes it through getTopicId.
 */
package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates that no topic (or topic set, which is a topic too) has the given id.
 * 
 */
public class TopicIdNotFoundException extends ItemNotFoundException {

  /**
   * Creates a new <code>TopicIdNotFoundException</code>
   * 
   * @param pTopicId id of the topic that was not found
   * @param pCause cause of the exception, the failed lookup
   */
  public TopicIdNotFoundException(String pTopicId, Throwable pCause) {
    // The id identifies the topic; no name is known for an id that leads nowhere.
    super(pTopicId, RepositoryItemType.Topic, pCause);
  }

  /**
   * Returns the id of the topic that was not found.
   * 
   * @return the topic id
   */
  public String getTopicId() {
    // Returns the id that was handed to the constructor as the item id. The type recorded with it
    // is always RepositoryItemType.Topic, topic sets included.
    return getItemId();
  }
}
