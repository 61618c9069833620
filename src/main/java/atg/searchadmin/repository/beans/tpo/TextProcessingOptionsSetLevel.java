/*
 * Models the three allowed levels of an options set as fixed singleton instances, each holding a
 * tag and a stored value that here are the same string. initialize() builds the instances and the
 * two lookup maps; until it runs, the getters return null and both maps are null. Deserialization
 * goes through readResolve, so a read object is replaced by a registered instance.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TextProcessingOptionsSetLevel implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "index",
    "content",
    "sao",
  };

  static TextProcessingOptionsSetLevel sIndex;
  static TextProcessingOptionsSetLevel sContent;
  static TextProcessingOptionsSetLevel sSao;

  public static TextProcessingOptionsSetLevel getIndex() {
    return(sIndex);
  }

  public static TextProcessingOptionsSetLevel getContent() {
    return(sContent);
  }

  public static TextProcessingOptionsSetLevel getSao() {
    return(sSao);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so a deserialized copy loses it; readResolve replaces the copy by the registered
   * instance found through mTag.
   */
  transient Object mValue;

  public TextProcessingOptionsSetLevel(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Leaves mTag and mValue null; such an instance is in neither lookup map.
   */
  public TextProcessingOptionsSetLevel() { }

  @Override
  public String toString() {
    return mTag;
  }

  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "index" ----
    sIndex =
      new TextProcessingOptionsSetLevel("index", "index");
    // m is keyed by tag and m2 by stored value; for "index" both keys are "index".
    m.put(sIndex.mTag, sIndex);
    m2.put(sIndex.mValue, sIndex);
    // ---- "content" ----
    sContent =
      new TextProcessingOptionsSetLevel("content", "content");
    m.put(sContent.mTag, sContent);
    m2.put(sContent.mValue, sContent);
    // ---- "sao" ----
    sSao =
      new TextProcessingOptionsSetLevel("sao", "sao");
    m.put(sSao.mTag, sSao);
    m2.put(sSao.mValue, sSao);
    // The static maps are assigned only after all three entries are in, so a reader never sees a
    // partly filled map.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Hands mTag and the tag map to RJSupport, so deserialization yields a registered instance
   * instead of a new copy; the other strings name the enumeration, property and owning type for
   * that lookup.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel",
      "level",
      "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }
}
