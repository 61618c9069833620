/*
 * Defines eight sync-task type constants, each pairing a tag with an identical value, such as
 * "deploy_only" for both. initialize() creates the instances, stores each in a static field with
 * its own getter, and fills one map keyed by tag and one keyed by value. Before it runs, the
 * getters return null and the maps are null, so SyncTaskTypeEnumEditor and readResolve depend on
 * it having been called. Serialization keeps only the tag, and readResolve maps a deserialized
 * copy back to the shared instance by that tag, so == comparisons stay valid.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyncTaskTypeEnum implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Tags follow the order of initialize() and use the underscore form, e.g.
   * "full_selected_content" for the constant in sFullSelectedContent.
   * SyncTaskTypeEnumEditor.getTags returns this same array, so a change to an element is seen by
   * every editor.
   */
  static String[] sTags = {
    "complete",
    "full_selected_content",
    "incremental",
    "apply_post_index_customization_only",
    "deploy_only",
    "deploy_historical",
    "custom",
    "add_remove_partition",
  };

  static SyncTaskTypeEnum sComplete;
  static SyncTaskTypeEnum sFullSelectedContent;
  static SyncTaskTypeEnum sIncremental;
  static SyncTaskTypeEnum sApplyPostIndexCustomizationOnly;
  static SyncTaskTypeEnum sDeployOnly;
  static SyncTaskTypeEnum sDeployHistorical;
  static SyncTaskTypeEnum sCustom;
  static SyncTaskTypeEnum sAddRemovePartition;

  public static SyncTaskTypeEnum getComplete() {
    return(sComplete);
  }

  public static SyncTaskTypeEnum getFullSelectedContent() {
    return(sFullSelectedContent);
  }

  public static SyncTaskTypeEnum getIncremental() {
    return(sIncremental);
  }

  public static SyncTaskTypeEnum getApplyPostIndexCustomizationOnly() {
    return(sApplyPostIndexCustomizationOnly);
  }

  public static SyncTaskTypeEnum getDeployOnly() {
    return(sDeployOnly);
  }

  public static SyncTaskTypeEnum getDeployHistorical() {
    return(sDeployHistorical);
  }

  public static SyncTaskTypeEnum getCustom() {
    return(sCustom);
  }

  public static SyncTaskTypeEnum getAddRemovePartition() {
    return(sAddRemovePartition);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient: after deserialization only mTag is set, and readResolve replaces the object with
   * the initialized one that carries the value.
   */
  transient Object mValue;

  public SyncTaskTypeEnum(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Leaves tag and value null; initialize() builds its constants only with the two-argument
   * constructor.
   */
  public SyncTaskTypeEnum() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Each constant is created and entered into both maps before the next one. Afterwards, a lookup
   * of "incremental" in sInstanceByTag returns the same object as getIncremental().
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "complete" ----
    sComplete =
      new SyncTaskTypeEnum("complete", "complete");
    m.put(sComplete.mTag, sComplete);
    m2.put(sComplete.mValue, sComplete);
    // ---- "full_selected_content" ----
    sFullSelectedContent =
      new SyncTaskTypeEnum("full_selected_content", "full_selected_content");
    m.put(sFullSelectedContent.mTag, sFullSelectedContent);
    m2.put(sFullSelectedContent.mValue, sFullSelectedContent);
    // ---- "incremental" ----
    sIncremental =
      new SyncTaskTypeEnum("incremental", "incremental");
    m.put(sIncremental.mTag, sIncremental);
    m2.put(sIncremental.mValue, sIncremental);
    // ---- "apply_post_index_customization_only" ----
    sApplyPostIndexCustomizationOnly =
      new SyncTaskTypeEnum("apply_post_index_customization_only", "apply_post_index_customization_only");
    m.put(sApplyPostIndexCustomizationOnly.mTag, sApplyPostIndexCustomizationOnly);
    m2.put(sApplyPostIndexCustomizationOnly.mValue, sApplyPostIndexCustomizationOnly);
    // ---- "deploy_only" ----
    sDeployOnly =
      new SyncTaskTypeEnum("deploy_only", "deploy_only");
    m.put(sDeployOnly.mTag, sDeployOnly);
    m2.put(sDeployOnly.mValue, sDeployOnly);
    // ---- "deploy_historical" ----
    sDeployHistorical =
      new SyncTaskTypeEnum("deploy_historical", "deploy_historical");
    m.put(sDeployHistorical.mTag, sDeployHistorical);
    m2.put(sDeployHistorical.mValue, sDeployHistorical);
    // ---- "custom" ----
    sCustom =
      new SyncTaskTypeEnum("custom", "custom");
    m.put(sCustom.mTag, sCustom);
    m2.put(sCustom.mValue, sCustom);
    // ---- "add_remove_partition" ----
    sAddRemovePartition =
      new SyncTaskTypeEnum("add_remove_partition", "add_remove_partition");
    m.put(sAddRemovePartition.mTag, sAddRemovePartition);
    m2.put(sAddRemovePartition.mValue, sAddRemovePartition);
    // The maps are published only after all eight entries exist, so the static fields never expose
    // a partly filled map; a second call replaces every constant with a new instance.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncTaskTypeEnum",
      "enum",
      "atg.searchadmin.repository.beans.SyncTaskType");
  }
}
