/*
 * Adds tree-derived properties to a topic: whether it is the root topic set, and its chain of
 * ancestors, found by following getParent upward until no parent is left.
 */
package atg.searchadmin.repository.service.methods;

import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicSet;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Declare methods to be added to Topic: the properties that follow from the place of a topic in
 * the tree of its topic set.
 */
public class TopicMethods {

  public TopicMethods() {
    super();
  }

  /**
   * A topic set is the root of a tree of topics; every other topic has a parent.
   * 
   * @param pTopic the topic
   * @return true if the topic is a topic set
   */
  public boolean isTopicSet(Topic pTopic) {
    // Topic sets are recognized by their runtime type, not by a missing parent.
    return pTopic instanceof TopicSet;
  }

  /**
   * Returns the ancestors of the topic, the root first: its topic set, then each topic down to its
   * parent. A topic set has no ancestors, so the result is empty for it.
   * 
   * @param pTopic the topic
   * @return the ancestors, from the topic set down to the parent of the topic
   */
  public Collection getAncestorsIncludingTopicSet(Topic pTopic) {
    LinkedList<Topic> ancestors = new LinkedList<Topic>();
    Topic parent = pTopic.getParent();
    // Each step prepends, so the topic set ends up first. The guard stops at a cycle, which a
    // consistent tree never has.
    while (parent != null && !ancestors.contains(parent)) {
      // Example: topic C under B under topic set S gives [B] after one step, then [S, B]; S has no
      // parent, so the loop ends.
      ancestors.addFirst(parent);
      parent = parent.getParent();
    }
    return ancestors;
  }
}
