/*
 * A fixed set of five facet sort types, each an instance holding a tag and an equal value, which
 * can be looked up by either. initialize must run before the getters return anything but null.
 * Deserialization keeps only the tag, and readResolve swaps the read object for the instance that
 * the tag resolves to.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FacetSortType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "none",
    "numeric",
    "valueCount",
    "rangeOrder",
    "explicitOrder",
  };

  /**
   * Null until initialize assigns them; a second call to initialize replaces them with new
   * instances.
   */
  static FacetSortType sNone;
  static FacetSortType sNumeric;
  static FacetSortType sValueCount;
  static FacetSortType sRangeOrder;
  static FacetSortType sExplicitOrder;

  public static FacetSortType getNone() {
    return(sNone);
  }

  public static FacetSortType getNumeric() {
    return(sNumeric);
  }

  public static FacetSortType getValueCount() {
    return(sValueCount);
  }

  public static FacetSortType getRangeOrder() {
    return(sRangeOrder);
  }

  public static FacetSortType getExplicitOrder() {
    return(sExplicitOrder);
  }

  static Map sInstanceByTag;
  /**
   * Each tag equals its value, so both maps hold the same five string keys.
   */
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so only mTag survives serialization.
   */
  transient Object mValue;

  public FacetSortType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public FacetSortType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Fills local maps first and assigns both statics only after all five entries are in.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "none" ----
    sNone =
      new FacetSortType("none", "none");
    m.put(sNone.mTag, sNone);
    m2.put(sNone.mValue, sNone);
    // ---- "numeric" ----
    sNumeric =
      new FacetSortType("numeric", "numeric");
    m.put(sNumeric.mTag, sNumeric);
    m2.put(sNumeric.mValue, sNumeric);
    // ---- "valueCount" ----
    sValueCount =
      new FacetSortType("valueCount", "valueCount");
    m.put(sValueCount.mTag, sValueCount);
    m2.put(sValueCount.mValue, sValueCount);
    // ---- "rangeOrder" ----
    sRangeOrder =
      new FacetSortType("rangeOrder", "rangeOrder");
    m.put(sRangeOrder.mTag, sRangeOrder);
    m2.put(sRangeOrder.mValue, sRangeOrder);
    // ---- "explicitOrder" ----
    sExplicitOrder =
      new FacetSortType("explicitOrder", "explicitOrder");
    m.put(sExplicitOrder.mTag, sExplicitOrder);
    m2.put(sExplicitOrder.mValue, sExplicitOrder);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Hands the read tag and sInstanceByTag to RJSupport, with the names of this class, the sortType
   * property and Facet, and returns what it resolves.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.facets.FacetSortType",
      "sortType",
      "atg.searchadmin.repository.beans.facets.Facet");
  }
}
