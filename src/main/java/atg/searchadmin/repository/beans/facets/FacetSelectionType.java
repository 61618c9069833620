/*
 * Type-safe enumeration of the four ways a facet's values can be selected: one selection and three
 * range modes. Each constant pairs a tag with the string the repository stores. Everything static
 * is null until initialize runs. After that, the repository wrapper converts stored strings
 * through sInstanceByValue, and deserialization converts tags through sInstanceByTag in
 * readResolve.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FacetSelectionType implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Declared in the same order as the constants built in initialize.
   */
  static String[] sTags = {
    "oneSelection",
    "fixedRangeSelection",
    "dynamicRangeSelection",
    "specifiedRangeSelection",
  };

  static FacetSelectionType sOneSelection;
  static FacetSelectionType sFixedRangeSelection;
  static FacetSelectionType sDynamicRangeSelection;
  static FacetSelectionType sSpecifiedRangeSelection;

  public static FacetSelectionType getOneSelection() {
    return(sOneSelection);
  }

  public static FacetSelectionType getFixedRangeSelection() {
    return(sFixedRangeSelection);
  }

  public static FacetSelectionType getDynamicRangeSelection() {
    return(sDynamicRangeSelection);
  }

  public static FacetSelectionType getSpecifiedRangeSelection() {
    return(sSpecifiedRangeSelection);
  }

  /**
   * Keyed by tag and by stored value, which are the same string for every constant here. For
   * example, "oneSelection" maps to sOneSelection in both maps.
   */
  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Left out of serialization; readResolve makes up for it by returning the shared instance, which
   * still carries the value.
   */
  transient Object mValue;

  public FacetSelectionType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public FacetSelectionType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * A second call creates fresh instances, so objects obtained earlier no longer compare identical
   * to what the getters return.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "oneSelection" ----
    sOneSelection =
      new FacetSelectionType("oneSelection", "oneSelection");
    m.put(sOneSelection.mTag, sOneSelection);
    m2.put(sOneSelection.mValue, sOneSelection);
    // ---- "fixedRangeSelection" ----
    sFixedRangeSelection =
      new FacetSelectionType("fixedRangeSelection", "fixedRangeSelection");
    m.put(sFixedRangeSelection.mTag, sFixedRangeSelection);
    m2.put(sFixedRangeSelection.mValue, sFixedRangeSelection);
    // ---- "dynamicRangeSelection" ----
    sDynamicRangeSelection =
      new FacetSelectionType("dynamicRangeSelection", "dynamicRangeSelection");
    m.put(sDynamicRangeSelection.mTag, sDynamicRangeSelection);
    m2.put(sDynamicRangeSelection.mValue, sDynamicRangeSelection);
    // ---- "specifiedRangeSelection" ----
    sSpecifiedRangeSelection =
      new FacetSelectionType("specifiedRangeSelection", "specifiedRangeSelection");
    m.put(sSpecifiedRangeSelection.mTag, sSpecifiedRangeSelection);
    m2.put(sSpecifiedRangeSelection.mValue, sSpecifiedRangeSelection);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.facets.FacetSelectionType",
      "selectionType",
      "atg.searchadmin.repository.beans.facets.Facet");
  }
}
