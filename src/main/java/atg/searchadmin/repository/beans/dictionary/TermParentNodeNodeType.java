/*
 * Enumeration-style type with two shared instances, termDictionary and term. initialize() builds
 * them and fills two lookup maps, one keyed by tag and one by stored value. Until initialize()
 * runs, the getters return null and the maps are null. After deserialization, readResolve swaps
 * the copy for the shared instance that has the same tag.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TermParentNodeNodeType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "termDictionary",
    "term",
  };

  static TermParentNodeNodeType sTermDictionary;
  static TermParentNodeNodeType sTerm;

  public static TermParentNodeNodeType getTermDictionary() {
    return(sTermDictionary);
  }

  public static TermParentNodeNodeType getTerm() {
    return(sTerm);
  }

  static Map sInstanceByTag;
  /**
   * Keyed by the stored repository value; the value of each instance here equals its tag.
   */
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so only mTag survives serialization; readResolve restores the shared instance from
   * the tag.
   */
  transient Object mValue;

  public TermParentNodeNodeType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Leaves both tag and value null, so toString returns null for such an object.
   */
  public TermParentNodeNodeType() { }

  @Override
  public String toString() {
    return mTag;
  }

  public static void initialize() throws DataModelException {
    Map m,m2;
    // The maps are filled locally and only published to the static fields once both instances are
    // in them.
    m = new HashMap();
    m2 = new HashMap();
    // ---- "termDictionary" ----
    sTermDictionary =
      new TermParentNodeNodeType("termDictionary", "termDictionary");
    m.put(sTermDictionary.mTag, sTermDictionary);
    m2.put(sTermDictionary.mValue, sTermDictionary);
    // ---- "term" ----
    sTerm =
      new TermParentNodeNodeType("term", "term");
    m.put(sTerm.mTag, sTerm);
    m2.put(sTerm.mValue, sTerm);
    // Assigned last, so no caller ever sees half-filled maps through these fields.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    // Looks the tag up in sInstanceByTag, so initialize() must already have run in the reading
    // JVM.
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType",
      "nodeType",
      "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }
}
