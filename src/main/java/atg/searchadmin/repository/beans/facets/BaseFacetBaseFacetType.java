/*
 * Type-safe enumeration with exactly two instances telling which kind of base facet an item is,
 * facet set or facet. Every static field is null until initialize runs. After that, the repository
 * wrapper turns stored values into instances through sInstanceByValue, and readResolve does the
 * same for deserialized tags through sInstanceByTag.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseFacetBaseFacetType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static String[] sTags = {
    "facetSet",
    "facet",
  };

  static BaseFacetBaseFacetType sFacetSet;
  static BaseFacetBaseFacetType sFacet;

  public static BaseFacetBaseFacetType getFacetSet() {
    return(sFacetSet);
  }

  public static BaseFacetBaseFacetType getFacet() {
    return(sFacet);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so a deserialized copy holds only its tag until readResolve returns the shared
   * instance.
   */
  transient Object mValue;

  public BaseFacetBaseFacetType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public BaseFacetBaseFacetType() { }

  @Override
  public String toString() {
    return mTag;
  }

  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "facetSet" ----
    sFacetSet =
      new BaseFacetBaseFacetType("facetSet", "facetSet");
    m.put(sFacetSet.mTag, sFacetSet);
    m2.put(sFacetSet.mValue, sFacetSet);
    // ---- "facet" ----
    sFacet =
      new BaseFacetBaseFacetType("facet", "facet");
    m.put(sFacet.mTag, sFacet);
    m2.put(sFacet.mValue, sFacet);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Swaps each deserialized copy for the current shared instance with the same tag, so identity
   * checks against getFacet() keep holding after a round trip.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType",
      "baseFacetType",
      "atg.searchadmin.repository.beans.facets.BaseFacet");
  }
}
