/*
 * Implements a fixed set of thirteen named option-type constants as a serializable class with a
 * tag and a value per instance. The constants and two lookup maps are built only by initialize, so
 * every static getter returns null until it has run. Each instance's value is the same string as
 * its tag, so the by-tag and by-value maps hold identical keys. After deserialization, readResolve
 * hands the tag and the by-tag map to RJSupport, whose result replaces the stream copy.
 * SyncStepOptionOptionTypeEditor reads sTags and sInstanceByTag directly.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyncStepOptionOptionType implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Lists the tags in the same order in which initialize creates the instances. The editor's
   * getTags returns this array itself, so a tag added to initialize must also be added here before
   * the editor offers it.
   */
  static String[] sTags = {
    "harvestAllContent",
    "partitionUseCleanPartition",
    "partitionUseExistingPartition",
    "preIndexCustomizationsLoadLatest",
    "preIndexCustomizationsUseExisting",
    "contentBuildIndex",
    "contentUpdateIndex",
    "contentDoNotIndex",
    "postIndexCustomizationLoadLatest",
    "postIndexCustomizationUseExisting",
    "indexingDefaultOption",
    "deploymentDeployIndex",
    "deploymentDoNotDeployIndex",
  };

  /**
   * Each constant is null until initialize assigns it. A second call to initialize replaces it
   * with a new object, so references kept from before no longer compare equal by identity to the
   * current constant.
   */
  static SyncStepOptionOptionType sHarvestAllContent;
  static SyncStepOptionOptionType sPartitionUseCleanPartition;
  static SyncStepOptionOptionType sPartitionUseExistingPartition;
  static SyncStepOptionOptionType sPreIndexCustomizationsLoadLatest;
  static SyncStepOptionOptionType sPreIndexCustomizationsUseExisting;
  static SyncStepOptionOptionType sContentBuildIndex;
  static SyncStepOptionOptionType sContentUpdateIndex;
  static SyncStepOptionOptionType sContentDoNotIndex;
  static SyncStepOptionOptionType sPostIndexCustomizationLoadLatest;
  static SyncStepOptionOptionType sPostIndexCustomizationUseExisting;
  static SyncStepOptionOptionType sIndexingDefaultOption;
  static SyncStepOptionOptionType sDeploymentDeployIndex;
  static SyncStepOptionOptionType sDeploymentDoNotDeployIndex;

  public static SyncStepOptionOptionType getHarvestAllContent() {
    return(sHarvestAllContent);
  }

  public static SyncStepOptionOptionType getPartitionUseCleanPartition() {
    return(sPartitionUseCleanPartition);
  }

  public static SyncStepOptionOptionType getPartitionUseExistingPartition() {
    return(sPartitionUseExistingPartition);
  }

  public static SyncStepOptionOptionType getPreIndexCustomizationsLoadLatest() {
    return(sPreIndexCustomizationsLoadLatest);
  }

  public static SyncStepOptionOptionType getPreIndexCustomizationsUseExisting() {
    return(sPreIndexCustomizationsUseExisting);
  }

  public static SyncStepOptionOptionType getContentBuildIndex() {
    return(sContentBuildIndex);
  }

  public static SyncStepOptionOptionType getContentUpdateIndex() {
    return(sContentUpdateIndex);
  }

  public static SyncStepOptionOptionType getContentDoNotIndex() {
    return(sContentDoNotIndex);
  }

  public static SyncStepOptionOptionType getPostIndexCustomizationLoadLatest() {
    return(sPostIndexCustomizationLoadLatest);
  }

  public static SyncStepOptionOptionType getPostIndexCustomizationUseExisting() {
    return(sPostIndexCustomizationUseExisting);
  }

  public static SyncStepOptionOptionType getIndexingDefaultOption() {
    return(sIndexingDefaultOption);
  }

  public static SyncStepOptionOptionType getDeploymentDeployIndex() {
    return(sDeploymentDeployIndex);
  }

  public static SyncStepOptionOptionType getDeploymentDoNotDeployIndex() {
    return(sDeploymentDoNotDeployIndex);
  }

  /**
   * Maps from tag and from value to the canonical instance. Both stay null until the end of
   * initialize, which fills local maps first and assigns these fields only once all thirteen
   * entries are in place.
   */
  static Map sInstanceByTag;
  static Map sInstanceByValue;

  /**
   * The tag is the only serialized state, and it is what readResolve and toString rely on.
   */
  String mTag;
  /**
   * Transient, so a deserialized copy has a null value; lookup after deserialization therefore
   * goes by tag, never by value.
   */
  transient Object mValue;

  /**
   * Instances built directly with this constructor are not entered in either map, so they are
   * distinct objects from the constants even when the tag matches.
   */
  public SyncStepOptionOptionType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  /**
   * Leaves tag and value null, so toString on such an instance returns null.
   */
  public SyncStepOptionOptionType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Each block creates one constant with identical tag and value and registers it under both in
   * the two local maps; for "contentUpdateIndex", both maps gain the key "contentUpdateIndex"
   * pointing at sContentUpdateIndex. Because HashMap.put replaces the entry on a repeated key, two
   * blocks sharing a tag would leave only the later instance reachable through the maps.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "harvestAllContent" ----
    sHarvestAllContent =
      new SyncStepOptionOptionType("harvestAllContent", "harvestAllContent");
    m.put(sHarvestAllContent.mTag, sHarvestAllContent);
    m2.put(sHarvestAllContent.mValue, sHarvestAllContent);
    // ---- "partitionUseCleanPartition" ----
    sPartitionUseCleanPartition =
      new SyncStepOptionOptionType("partitionUseCleanPartition", "partitionUseCleanPartition");
    m.put(sPartitionUseCleanPartition.mTag, sPartitionUseCleanPartition);
    m2.put(sPartitionUseCleanPartition.mValue, sPartitionUseCleanPartition);
    // ---- "partitionUseExistingPartition" ----
    sPartitionUseExistingPartition =
      new SyncStepOptionOptionType("partitionUseExistingPartition", "partitionUseExistingPartition");
    m.put(sPartitionUseExistingPartition.mTag, sPartitionUseExistingPartition);
    m2.put(sPartitionUseExistingPartition.mValue, sPartitionUseExistingPartition);
    // ---- "preIndexCustomizationsLoadLatest" ----
    sPreIndexCustomizationsLoadLatest =
      new SyncStepOptionOptionType("preIndexCustomizationsLoadLatest", "preIndexCustomizationsLoadLatest");
    m.put(sPreIndexCustomizationsLoadLatest.mTag, sPreIndexCustomizationsLoadLatest);
    m2.put(sPreIndexCustomizationsLoadLatest.mValue, sPreIndexCustomizationsLoadLatest);
    // ---- "preIndexCustomizationsUseExisting" ----
    sPreIndexCustomizationsUseExisting =
      new SyncStepOptionOptionType("preIndexCustomizationsUseExisting", "preIndexCustomizationsUseExisting");
    m.put(sPreIndexCustomizationsUseExisting.mTag, sPreIndexCustomizationsUseExisting);
    m2.put(sPreIndexCustomizationsUseExisting.mValue, sPreIndexCustomizationsUseExisting);
    // ---- "contentBuildIndex" ----
    sContentBuildIndex =
      new SyncStepOptionOptionType("contentBuildIndex", "contentBuildIndex");
    m.put(sContentBuildIndex.mTag, sContentBuildIndex);
    m2.put(sContentBuildIndex.mValue, sContentBuildIndex);
    // ---- "contentUpdateIndex" ----
    sContentUpdateIndex =
      new SyncStepOptionOptionType("contentUpdateIndex", "contentUpdateIndex");
    m.put(sContentUpdateIndex.mTag, sContentUpdateIndex);
    m2.put(sContentUpdateIndex.mValue, sContentUpdateIndex);
    // ---- "contentDoNotIndex" ----
    sContentDoNotIndex =
      new SyncStepOptionOptionType("contentDoNotIndex", "contentDoNotIndex");
    m.put(sContentDoNotIndex.mTag, sContentDoNotIndex);
    m2.put(sContentDoNotIndex.mValue, sContentDoNotIndex);
    // ---- "postIndexCustomizationLoadLatest" ----
    sPostIndexCustomizationLoadLatest =
      new SyncStepOptionOptionType("postIndexCustomizationLoadLatest", "postIndexCustomizationLoadLatest");
    m.put(sPostIndexCustomizationLoadLatest.mTag, sPostIndexCustomizationLoadLatest);
    m2.put(sPostIndexCustomizationLoadLatest.mValue, sPostIndexCustomizationLoadLatest);
    // ---- "postIndexCustomizationUseExisting" ----
    sPostIndexCustomizationUseExisting =
      new SyncStepOptionOptionType("postIndexCustomizationUseExisting", "postIndexCustomizationUseExisting");
    m.put(sPostIndexCustomizationUseExisting.mTag, sPostIndexCustomizationUseExisting);
    m2.put(sPostIndexCustomizationUseExisting.mValue, sPostIndexCustomizationUseExisting);
    // ---- "indexingDefaultOption" ----
    sIndexingDefaultOption =
      new SyncStepOptionOptionType("indexingDefaultOption", "indexingDefaultOption");
    m.put(sIndexingDefaultOption.mTag, sIndexingDefaultOption);
    m2.put(sIndexingDefaultOption.mValue, sIndexingDefaultOption);
    // ---- "deploymentDeployIndex" ----
    sDeploymentDeployIndex =
      new SyncStepOptionOptionType("deploymentDeployIndex", "deploymentDeployIndex");
    m.put(sDeploymentDeployIndex.mTag, sDeploymentDeployIndex);
    m2.put(sDeploymentDeployIndex.mValue, sDeploymentDeployIndex);
    // ---- "deploymentDoNotDeployIndex" ----
    sDeploymentDoNotDeployIndex =
      new SyncStepOptionOptionType("deploymentDoNotDeployIndex", "deploymentDoNotDeployIndex");
    m.put(sDeploymentDoNotDeployIndex.mTag, sDeploymentDoNotDeployIndex);
    m2.put(sDeploymentDoNotDeployIndex.mValue, sDeploymentDoNotDeployIndex);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Java serialization calls this after reading an instance and substitutes its return value for
   * the stream copy. The lookup passes mTag and sInstanceByTag together with the class name, the
   * property name "optionType" and the owning bean's class name. If initialize has not run, the
   * map passed is null.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepOptionOptionType",
      "optionType",
      "atg.searchadmin.repository.beans.SyncStepOption");
  }
}
