/*
 * Type-safe enumeration of the six kinds of property a facet can be built on, from string through
 * enum, each instance pairing a tag with the value stored in the repository. All static fields and
 * both lookup maps stay null until initialize runs. After that, each constant can be reached
 * through its getter, by tag through sInstanceByTag, and by stored value through sInstanceByValue.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FacetPropertyType implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * FacetPropertyTypeEditor hands this array out as its list of choices, in this order.
   */
  static String[] sTags = {
    "string",
    "integer",
    "float",
    "date",
    "boolean",
    "enum",
  };

  static FacetPropertyType sString;
  static FacetPropertyType sInteger;
  static FacetPropertyType sFloat;
  static FacetPropertyType sDate;
  static FacetPropertyType sBoolean;
  static FacetPropertyType sEnum;

  public static FacetPropertyType getString() {
    return(sString);
  }

  public static FacetPropertyType getInteger() {
    return(sInteger);
  }

  public static FacetPropertyType getFloat() {
    return(sFloat);
  }

  public static FacetPropertyType getDate() {
    return(sDate);
  }

  public static FacetPropertyType getBoolean() {
    return(sBoolean);
  }

  public static FacetPropertyType getEnum() {
    return(sEnum);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so only the tag survives serialization; readResolve brings the value back by
   * returning the shared instance.
   */
  transient Object mValue;

  public FacetPropertyType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public FacetPropertyType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Fills both maps locally and assigns the static maps only after all six entries are in.
   * Example: afterwards sInstanceByTag.get("date") and sInstanceByValue.get("date") both return
   * sDate. A second call builds fresh instances, so objects obtained before it no longer compare
   * identical to the getters' results.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "string" ----
    sString =
      new FacetPropertyType("string", "string");
    m.put(sString.mTag, sString);
    m2.put(sString.mValue, sString);
    // ---- "integer" ----
    sInteger =
      new FacetPropertyType("integer", "integer");
    m.put(sInteger.mTag, sInteger);
    m2.put(sInteger.mValue, sInteger);
    // ---- "float" ----
    sFloat =
      new FacetPropertyType("float", "float");
    m.put(sFloat.mTag, sFloat);
    m2.put(sFloat.mValue, sFloat);
    // ---- "date" ----
    sDate =
      new FacetPropertyType("date", "date");
    m.put(sDate.mTag, sDate);
    m2.put(sDate.mValue, sDate);
    // ---- "boolean" ----
    sBoolean =
      new FacetPropertyType("boolean", "boolean");
    m.put(sBoolean.mTag, sBoolean);
    m2.put(sBoolean.mValue, sBoolean);
    // ---- "enum" ----
    sEnum =
      new FacetPropertyType("enum", "enum");
    m.put(sEnum.mTag, sEnum);
    m2.put(sEnum.mValue, sEnum);
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Needs sInstanceByTag to be built already, because a deserialized copy is resolved by its tag
   * alone.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.facets.FacetPropertyType",
      "propertyType",
      "atg.searchadmin.repository.beans.facets.Facet");
  }
}
