package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates that no topic set has the given name.
 * 
 */
public class TopicSetNotFoundException extends ItemNotFoundException {

  /**
   * Creates a new <code>TopicSetNotFoundException</code>
   * 
   * @param pTopicSetName name of the topic set that was not found
   * @param pCause cause of the exception, the failed lookup, may be null
   */
  public TopicSetNotFoundException(String pTopicSetName, Throwable pCause) {
    // A topic set looked up by name has no known id, so only the name is kept.
    super(null, pTopicSetName, RepositoryItemType.TopicSet, pCause);
  }
}
