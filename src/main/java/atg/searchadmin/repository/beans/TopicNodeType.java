/*
 * Defines the two node kinds of a topic tree, "TopicSet" and "Topic", as shared instances built by
 * initialize(). Each instance pairs a tag with a value, and the two are kept in separate maps. The
 * getters and both maps stay null until initialize() runs. Only the tag is serialized, and
 * readResolve returns the shared instance for it, so node types can be compared with ==.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TopicNodeType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "TopicSet",
    "Topic",
  };

  static TopicNodeType sTopicSet;
  static TopicNodeType sTopic;

  public static TopicNodeType getTopicSet() {
    return(sTopicSet);
  }

  public static TopicNodeType getTopic() {
    return(sTopic);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  transient Object mValue;

  public TopicNodeType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public TopicNodeType() { }

  @Override
  public String toString() {
    return mTag;
  }

  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "TopicSet" ----
    sTopicSet =
      new TopicNodeType("TopicSet", "topicSet");
    m.put(sTopicSet.mTag, sTopicSet);
    m2.put(sTopicSet.mValue, sTopicSet);
    // ---- "Topic" ----
    sTopic =
      new TopicNodeType("Topic", "topic");
    m.put(sTopic.mTag, sTopic);
    m2.put(sTopic.mValue, sTopic);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.TopicNodeType",
      "nodeType",
      "atg.searchadmin.repository.beans.Topic");
  }
}
