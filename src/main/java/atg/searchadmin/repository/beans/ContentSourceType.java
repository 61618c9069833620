/*
 * The two content source kinds, structured and unstructured, kept as shared instances built by
 * initialize() and reached through static getters. Only the tag is serialized. readResolve gives
 * the tag and the tag map to RJSupport, and Java uses the result in place of the deserialized
 * object.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContentSourceType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "structured",
    "unstructured",
  };

  /**
   * Null until initialize() has run.
   */
  static ContentSourceType sStructured;
  static ContentSourceType sUnstructured;

  public static ContentSourceType getStructured() {
    return(sStructured);
  }

  public static ContentSourceType getUnstructured() {
    return(sUnstructured);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so deserialized instances lack it and readResolve has to work from mTag.
   */
  transient Object mValue;

  public ContentSourceType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public ContentSourceType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Rebuilds both instances and both maps on each call, and stores the maps in the statics only
   * once both entries are in.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "structured" ----
    sStructured =
      new ContentSourceType("structured", "structured");
    m.put(sStructured.mTag, sStructured);
    m2.put(sStructured.mValue, sStructured);
    // ---- "unstructured" ----
    sUnstructured =
      new ContentSourceType("unstructured", "unstructured");
    m.put(sUnstructured.mTag, sUnstructured);
    m2.put(sUnstructured.mValue, sUnstructured);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Passes sInstanceByTag, which is still null if initialize() hasn't run.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.ContentSourceType",
      "type",
      "atg.searchadmin.repository.beans.ContentSource");
  }
}
