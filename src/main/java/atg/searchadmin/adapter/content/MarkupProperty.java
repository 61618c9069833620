/*
 * Holds one operation, name, value and type, fixed at construction, plus a docset flag that can be
 * changed. It writes itself into a content item's property map by handing its name and value to
 * its MarkupOperation. Construction checks only the operation and the name; the value and the type
 * may be null.
 */
package atg.searchadmin.adapter.content;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One property that is marked up on a content item: the operation (add a value, replace all
 * values), the property name, its value and its type (the name of a meta property type such as
 * STRING or DATE; null means a string). A property flagged as docset also places the item in the
 * document set of that value.
 */
public class MarkupProperty implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The operation by which the property changes the item. */
  private final MarkupOperation mOperation;

  /** The name of the property. */
  private final String mPropertyName;

  /** The value of the property. */
  private final String mPropertyValue;

  /** The type of the property, or null for a string. */
  private final String mPropertyType;

  /** True when the value also gives the document set of the item. */
  private boolean mDocset;

  /**
   * Creates a markup property.
   *
   * @param pOperation the operation by which the property changes the item
   * @param pPropertyName the name of the property
   * @param pPropertyValue the value of the property
   * @param pPropertyType the type of the property, or null for a string
   */
  public MarkupProperty(MarkupOperation pOperation, String pPropertyName, String pPropertyValue,
                        String pPropertyType) {
    // The operation and the name are required because applyTo dispatches on the operation and uses
    // the name as the map key, so a null here would fail only later, inside apply.
    if (pOperation == null) {
      throw new IllegalArgumentException("A markup property needs an operation");
    }
    if (pPropertyName == null) {
      throw new IllegalArgumentException("A markup property needs a name");
    }
    mOperation = pOperation;
    mPropertyName = pPropertyName;
    mPropertyValue = pPropertyValue;
    mPropertyType = pPropertyType;
  }

  /**
   * @return the operation by which the property changes the item
   */
  public MarkupOperation getOperation() {
    return mOperation;
  }

  /**
   * @return the name of the property
   */
  public String getPropertyName() {
    return mPropertyName;
  }

  /**
   * @return the value of the property
   */
  public String getPropertyValue() {
    return mPropertyValue;
  }

  /**
   * @return the type of the property, or null for a string
   */
  public String getPropertyType() {
    return mPropertyType;
  }

  /**
   * @return true when the value also gives the document set of the item
   */
  public boolean isDocset() {
    return mDocset;
  }

  /**
   * @param pDocset true when the value also gives the document set of the item
   */
  public void setDocset(boolean pDocset) {
    // This is the only state that can change after construction; it defaults to false and has no
    // effect on applyTo.
    mDocset = pDocset;
  }

  /**
   * Applies the property to the properties of a content item by its operation.
   *
   * @param pProperties the properties of a content item, name to values; changed in place
   */
  public void applyTo(Map<String, List<String>> pProperties) {
    // Only the name and the value reach the operation; the type and the docset flag leave the map
    // untouched.
    mOperation.apply(pProperties, mPropertyName, mPropertyValue);
  }

  @Override
  public String toString() {
    // The type and docset appear only when set, for example "MarkupProperty[EAddProperty
    // keywords=x (STRING) docset]" or "MarkupProperty[EReplaceAllProperty id=7]".
    return "MarkupProperty[" + mOperation + " " + mPropertyName + "=" + mPropertyValue
        + (mPropertyType == null ? "" : " (" + mPropertyType + ")") + (mDocset ? " docset" : "") + "]";
  }
}
