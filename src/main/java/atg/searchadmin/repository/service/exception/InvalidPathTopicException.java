/*
 * Reports a topic whose name can't form a path. It keeps the unsaved topic itself, so a caller can
 * read it back through getTopic.
 */
package atg.searchadmin.repository.service.exception;

import atg.searchadmin.repository.beans.Topic;

/**
 * This exception indicates that a topic can't take its place in the tree of a topic set because
 * its name does not make a valid path: the name is empty, or holds the path separator "/".
 * 
 */
public class InvalidPathTopicException extends ParticularItemException {

  /** The topic with the invalid name; it was not saved. */
  private Topic mTopic;

  /**
   * Creates new instance of <code>InvalidPathTopicException</code>
   * 
   * @param pTopic the topic, not saved, with the invalid name
   * @param pTopicPath the path that the topic would have
   */
  public InvalidPathTopicException(Topic pTopic, String pTopicPath) {
    // Name and id are read from the topic, so pTopic must not be null, or this throws a
    // NullPointerException before anything is stored.
    super(pTopic.getName(), pTopicPath, pTopic.getId());
    mTopic = pTopic;
  }

  /**
   * Returns the topic with the invalid name.
   * 
   * @return the topic
   */
  public Topic getTopic() {
    return mTopic;
  }
}
