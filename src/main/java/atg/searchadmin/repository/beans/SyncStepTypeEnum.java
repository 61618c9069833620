/*
 * Implements seven sync step type constants as a serializable class with matching tag and value
 * strings; initialize builds them together with by-tag and by-value maps. Until initialize runs,
 * every getter returns null; afterwards each getter returns the one instance that is also stored
 * in both maps. Deserialization goes through readResolve, which passes the tag and the by-tag map
 * to RJSupport and substitutes the result for the stream copy.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyncStepTypeEnum implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The order here matches the order in which initialize creates the constants. Each
   * SyncStepOptionOptionType tag begins with the stem of one of these tags, as "contentBuildIndex"
   * does with "contentStep".
   */
  static String[] sTags = {
    "harvestStep",
    "partitionStep",
    "preIndexCustomizationStep",
    "contentStep",
    "postIndexCustomizationStep",
    "indexingStep",
    "deploymentStep",
  };

  static SyncStepTypeEnum sHarvestStep;
  static SyncStepTypeEnum sPartitionStep;
  static SyncStepTypeEnum sPreIndexCustomizationStep;
  static SyncStepTypeEnum sContentStep;
  static SyncStepTypeEnum sPostIndexCustomizationStep;
  static SyncStepTypeEnum sIndexingStep;
  static SyncStepTypeEnum sDeploymentStep;

  public static SyncStepTypeEnum getHarvestStep() {
    return(sHarvestStep);
  }

  public static SyncStepTypeEnum getPartitionStep() {
    return(sPartitionStep);
  }

  public static SyncStepTypeEnum getPreIndexCustomizationStep() {
    return(sPreIndexCustomizationStep);
  }

  public static SyncStepTypeEnum getContentStep() {
    return(sContentStep);
  }

  public static SyncStepTypeEnum getPostIndexCustomizationStep() {
    return(sPostIndexCustomizationStep);
  }

  public static SyncStepTypeEnum getIndexingStep() {
    return(sIndexingStep);
  }

  public static SyncStepTypeEnum getDeploymentStep() {
    return(sDeploymentStep);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  /**
   * The only serialized field; mValue below is transient and comes back null, so the tag alone
   * identifies the constant after deserialization.
   */
  String mTag;
  transient Object mValue;

  public SyncStepTypeEnum(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public SyncStepTypeEnum() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Example: the "indexingStep" block stores sIndexingStep under the key "indexingStep" in both
   * maps, since tag and value are the same string. The static maps are assigned only after all
   * seven entries are present.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "harvestStep" ----
    sHarvestStep =
      new SyncStepTypeEnum("harvestStep", "harvestStep");
    m.put(sHarvestStep.mTag, sHarvestStep);
    m2.put(sHarvestStep.mValue, sHarvestStep);
    // ---- "partitionStep" ----
    sPartitionStep =
      new SyncStepTypeEnum("partitionStep", "partitionStep");
    m.put(sPartitionStep.mTag, sPartitionStep);
    m2.put(sPartitionStep.mValue, sPartitionStep);
    // ---- "preIndexCustomizationStep" ----
    sPreIndexCustomizationStep =
      new SyncStepTypeEnum("preIndexCustomizationStep", "preIndexCustomizationStep");
    m.put(sPreIndexCustomizationStep.mTag, sPreIndexCustomizationStep);
    m2.put(sPreIndexCustomizationStep.mValue, sPreIndexCustomizationStep);
    // ---- "contentStep" ----
    sContentStep =
      new SyncStepTypeEnum("contentStep", "contentStep");
    m.put(sContentStep.mTag, sContentStep);
    m2.put(sContentStep.mValue, sContentStep);
    // ---- "postIndexCustomizationStep" ----
    sPostIndexCustomizationStep =
      new SyncStepTypeEnum("postIndexCustomizationStep", "postIndexCustomizationStep");
    m.put(sPostIndexCustomizationStep.mTag, sPostIndexCustomizationStep);
    m2.put(sPostIndexCustomizationStep.mValue, sPostIndexCustomizationStep);
    // ---- "indexingStep" ----
    sIndexingStep =
      new SyncStepTypeEnum("indexingStep", "indexingStep");
    m.put(sIndexingStep.mTag, sIndexingStep);
    m2.put(sIndexingStep.mValue, sIndexingStep);
    // ---- "deploymentStep" ----
    sDeploymentStep =
      new SyncStepTypeEnum("deploymentStep", "deploymentStep");
    m.put(sDeploymentStep.mTag, sDeploymentStep);
    m2.put(sDeploymentStep.mValue, sDeploymentStep);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    // Unlike the other enumerations here, the property name passed is "enum", and the owner class
    // name is atg.searchadmin.repository.beans.SyncStepType rather than SyncStepTypeEnum itself.
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepTypeEnum",
      "enum",
      "atg.searchadmin.repository.beans.SyncStepType");
  }
}
