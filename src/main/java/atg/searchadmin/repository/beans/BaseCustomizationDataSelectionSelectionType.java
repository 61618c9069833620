/*
 * A hand-built enumeration of three selection kinds, each one shared instance that initialize()
 * builds and a static getter hands out. Until initialize() runs, the getters and both maps are
 * null. Each instance carries a tag, which is serialized, and a value, which isn't. readResolve
 * returns what RJSupport.resolveEnumerationValue gives for the tag and the tag map, and Java
 * serialization uses that result in place of the object just read.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseCustomizationDataSelectionSelectionType implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The three tags in declaration order; each matches the tag and value that initialize() gives
   * one instance.
   */
  static String[] sTags = {
    "projectCustomizationDataSelection",
    "contentSourceSetCustomizationDataSelection",
    "syncTaskCustomizationDataSelection",
  };

  /**
   * Null until initialize() runs, and replaced by a new instance on every later run.
   */
  static BaseCustomizationDataSelectionSelectionType sProjectCustomizationDataSelection;
  static BaseCustomizationDataSelectionSelectionType sContentSourceSetCustomizationDataSelection;
  static BaseCustomizationDataSelectionSelectionType sSyncTaskCustomizationDataSelection;

  /**
   * Returns null before initialize(). Instances from different initialize() runs are different
   * objects, so comparing with == only works within one run.
   */
  public static BaseCustomizationDataSelectionSelectionType getProjectCustomizationDataSelection() {
    return(sProjectCustomizationDataSelection);
  }

  public static BaseCustomizationDataSelectionSelectionType getContentSourceSetCustomizationDataSelection() {
    return(sContentSourceSetCustomizationDataSelection);
  }

  public static BaseCustomizationDataSelectionSelectionType getSyncTaskCustomizationDataSelection() {
    return(sSyncTaskCustomizationDataSelection);
  }

  /**
   * Maps each tag to its instance; readResolve passes this map on.
   */
  static Map sInstanceByTag;
  /**
   * Keyed by mValue, which here is the same string as the tag, so both maps hold the same three
   * keys.
   */
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so it isn't written out; an instance read back has it null, which is why
   * readResolve goes by mTag.
   */
  transient Object mValue;

  /**
   * Public, so other code can make further instances; those are in neither map and are never the
   * same object as a getter's result.
   */
  public BaseCustomizationDataSelectionSelectionType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Leaves mTag and mValue null, so toString returns null.
   */
  public BaseCustomizationDataSelectionSelectionType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Builds all three instances and both maps afresh on each call. The maps are filled in the
   * locals m and m2 and stored in the statics only at the end, so each static map goes from its
   * earlier value straight to a full one.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "projectCustomizationDataSelection" ----
    sProjectCustomizationDataSelection =
      new BaseCustomizationDataSelectionSelectionType("projectCustomizationDataSelection", "projectCustomizationDataSelection");
    // Both maps get the same key string here; a repeated tag would overwrite the earlier entry.
    m.put(sProjectCustomizationDataSelection.mTag, sProjectCustomizationDataSelection);
    m2.put(sProjectCustomizationDataSelection.mValue, sProjectCustomizationDataSelection);
    // ---- "contentSourceSetCustomizationDataSelection" ----
    sContentSourceSetCustomizationDataSelection =
      new BaseCustomizationDataSelectionSelectionType("contentSourceSetCustomizationDataSelection", "contentSourceSetCustomizationDataSelection");
    m.put(sContentSourceSetCustomizationDataSelection.mTag, sContentSourceSetCustomizationDataSelection);
    m2.put(sContentSourceSetCustomizationDataSelection.mValue, sContentSourceSetCustomizationDataSelection);
    // ---- "syncTaskCustomizationDataSelection" ----
    sSyncTaskCustomizationDataSelection =
      new BaseCustomizationDataSelectionSelectionType("syncTaskCustomizationDataSelection", "syncTaskCustomizationDataSelection");
    m.put(sSyncTaskCustomizationDataSelection.mTag, sSyncTaskCustomizationDataSelection);
    m2.put(sSyncTaskCustomizationDataSelection.mValue, sSyncTaskCustomizationDataSelection);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Called by Java deserialization, and its result replaces the object just read. It passes
   * sInstanceByTag, which is null until initialize() has run. The three strings name this class,
   * the property and the bean class, and are passed on to RJSupport.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.BaseCustomizationDataSelectionSelectionType",
      "selectionType",
      "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }
}
