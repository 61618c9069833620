/*
 * Defines four super-step constants, each pairing a tag with a value that here equals the tag.
 * initialize() builds the instances and fills two lookup maps, one keyed by tag and one by value.
 * Until it has run, every getter returns null and both maps are null, so it must be called before
 * any lookup or deserialization. Only the tag survives serialization, and readResolve swaps a
 * deserialized copy for the shared instance found by that tag, which keeps == comparisons working.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyncStepTypeSuperStepEnum implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Listed in the same order in which initialize() creates the instances; the array is
   * package-visible and mutable, so every reader shares its contents.
   */
  static String[] sTags = {
    "preparationSuperStep",
    "customizationSuperStep",
    "contentSuperStep",
    "deploymentSuperStep",
  };

  static SyncStepTypeSuperStepEnum sPreparationSuperStep;
  static SyncStepTypeSuperStepEnum sCustomizationSuperStep;
  static SyncStepTypeSuperStepEnum sContentSuperStep;
  static SyncStepTypeSuperStepEnum sDeploymentSuperStep;

  public static SyncStepTypeSuperStepEnum getPreparationSuperStep() {
    return(sPreparationSuperStep);
  }

  public static SyncStepTypeSuperStepEnum getCustomizationSuperStep() {
    return(sCustomizationSuperStep);
  }

  public static SyncStepTypeSuperStepEnum getContentSuperStep() {
    return(sContentSuperStep);
  }

  public static SyncStepTypeSuperStepEnum getDeploymentSuperStep() {
    return(sDeploymentSuperStep);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so a deserialized object arrives with only mTag set; readResolve is what brings
   * back an instance that holds the value.
   */
  transient Object mValue;

  public SyncStepTypeSuperStepEnum(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public SyncStepTypeSuperStepEnum() { }

  @Override
  public String toString() {
    return mTag;
  }

  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "preparationSuperStep" ----
    sPreparationSuperStep =
      new SyncStepTypeSuperStepEnum("preparationSuperStep", "preparationSuperStep");
    m.put(sPreparationSuperStep.mTag, sPreparationSuperStep);
    m2.put(sPreparationSuperStep.mValue, sPreparationSuperStep);
    // ---- "customizationSuperStep" ----
    sCustomizationSuperStep =
      new SyncStepTypeSuperStepEnum("customizationSuperStep", "customizationSuperStep");
    m.put(sCustomizationSuperStep.mTag, sCustomizationSuperStep);
    m2.put(sCustomizationSuperStep.mValue, sCustomizationSuperStep);
    // ---- "contentSuperStep" ----
    sContentSuperStep =
      new SyncStepTypeSuperStepEnum("contentSuperStep", "contentSuperStep");
    m.put(sContentSuperStep.mTag, sContentSuperStep);
    m2.put(sContentSuperStep.mValue, sContentSuperStep);
    // ---- "deploymentSuperStep" ----
    sDeploymentSuperStep =
      new SyncStepTypeSuperStepEnum("deploymentSuperStep", "deploymentSuperStep");
    m.put(sDeploymentSuperStep.mTag, sDeploymentSuperStep);
    m2.put(sDeploymentSuperStep.mValue, sDeploymentSuperStep);
    // Both maps are filled locally and assigned only here, so the static fields never point at a
    // half-filled map. Calling initialize() again creates new instances, and objects kept from
    // before are no longer == to the current constants.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepTypeSuperStepEnum",
      "superStepEnum",
      "atg.searchadmin.repository.beans.SyncStepType");
  }
}
