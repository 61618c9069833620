/*
 * Implements the three error-type constants as a serializable class, following the same pattern as
 * SyncStepOptionOptionType. initialize builds the instances and the by-tag and by-value maps, and
 * the getters return null before that. readResolve swaps a deserialized copy for the result of
 * RJSupport's lookup by tag.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyncStepStatusErrorType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "contentError",
    "customizationError",
    "fatalError",
  };

  static SyncStepStatusErrorType sContentError;
  static SyncStepStatusErrorType sCustomizationError;
  static SyncStepStatusErrorType sFatalError;

  public static SyncStepStatusErrorType getContentError() {
    return(sContentError);
  }

  public static SyncStepStatusErrorType getCustomizationError() {
    return(sCustomizationError);
  }

  public static SyncStepStatusErrorType getFatalError() {
    return(sFatalError);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so only mTag survives serialization, which is why readResolve looks up by tag.
   */
  transient Object mValue;

  public SyncStepStatusErrorType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public SyncStepStatusErrorType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Builds all three constants into local maps, keyed by tag and by the identical value, then
   * assigns sInstanceByTag and sInstanceByValue. Calling it again replaces every constant with a
   * new object.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "contentError" ----
    sContentError =
      new SyncStepStatusErrorType("contentError", "contentError");
    m.put(sContentError.mTag, sContentError);
    m2.put(sContentError.mValue, sContentError);
    // ---- "customizationError" ----
    sCustomizationError =
      new SyncStepStatusErrorType("customizationError", "customizationError");
    m.put(sCustomizationError.mTag, sCustomizationError);
    m2.put(sCustomizationError.mValue, sCustomizationError);
    // ---- "fatalError" ----
    sFatalError =
      new SyncStepStatusErrorType("fatalError", "fatalError");
    m.put(sFatalError.mTag, sFatalError);
    m2.put(sFatalError.mValue, sFatalError);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * The property name passed is "type" and the owner is SyncStepStatusError, matching the setter
   * there that takes this type.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepStatusErrorType",
      "type",
      "atg.searchadmin.repository.beans.SyncStepStatusError");
  }
}
