/*
 * Two base kinds of sync task, kept as shared instances in the same pattern as the other
 * enumeration classes here. initialize() builds the instances and the tag and value maps, and the
 * getters hand them out. readResolve sends the serialized tag to RJSupport, and Java uses that
 * result in place of the object read.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseSyncTaskBaseType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "baseSyncTask",
    "syncTask",
  };

  /**
   * Null until initialize() runs.
   */
  static BaseSyncTaskBaseType sBaseSyncTask;
  static BaseSyncTaskBaseType sSyncTask;

  public static BaseSyncTaskBaseType getBaseSyncTask() {
    return(sBaseSyncTask);
  }

  public static BaseSyncTaskBaseType getSyncTask() {
    return(sSyncTask);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Not serialized, so a read-back instance has it null; readResolve therefore works from mTag.
   */
  transient Object mValue;

  public BaseSyncTaskBaseType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public BaseSyncTaskBaseType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Each call makes new instances and new maps, storing the maps in the statics only after both
   * entries are in.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "baseSyncTask" ----
    sBaseSyncTask =
      new BaseSyncTaskBaseType("baseSyncTask", "baseSyncTask");
    m.put(sBaseSyncTask.mTag, sBaseSyncTask);
    m2.put(sBaseSyncTask.mValue, sBaseSyncTask);
    // ---- "syncTask" ----
    sSyncTask =
      new BaseSyncTaskBaseType("syncTask", "syncTask");
    m.put(sSyncTask.mTag, sSyncTask);
    m2.put(sSyncTask.mValue, sSyncTask);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Passes sInstanceByTag, which is null before initialize(), so initialize() must have run before
   * an instance is deserialized.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.BaseSyncTaskBaseType",
      "baseType",
      "atg.searchadmin.repository.beans.BaseSyncTask");
  }
}
