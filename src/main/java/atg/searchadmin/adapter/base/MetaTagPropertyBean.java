/*
 * A plain serializable bean that holds one meta tag, filled through its constructor or its
 * setters. equals and hashCode cover all four fields and tolerate nulls, so two beans with the
 * same fields count as one in a hash based set or map. toString gives a one-line form for logs and
 * messages.
 */
package atg.searchadmin.adapter.base;

import java.io.Serializable;

/**
 * One meta tag of a file system content source: a meta property with its name, type (the name of
 * a meta property type such as STRING or DATE), value and docset flag. The index only meta tags
 * of a content source are given to every item of the source; a docset tag also places the items
 * in the document set of its value. Meta tags read from a file's markup are strings.
 */
public class MetaTagPropertyBean implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The name of the meta property. */
  private String mName;

  /** The type of the meta property. */
  private String mType;

  /** The value of the meta property; a DATE value is in seconds since the epoch. */
  private String mValue;

  /** True when the value also gives the document set of the items. */
  private boolean mDocset;

  /**
   * Creates an empty meta tag.
   */
  public MetaTagPropertyBean() {
  }

  /**
   * Creates a meta tag.
   *
   * @param pName the name of the meta property
   * @param pType the type of the meta property
   * @param pDocset true when the value also gives the document set of the items
   * @param pValue the value of the meta property
   */
  public MetaTagPropertyBean(String pName, String pType, boolean pDocset, String pValue) {
    mName = pName;
    mType = pType;
    mDocset = pDocset;
    mValue = pValue;
  }

  /**
   * @return the name of the meta property
   */
  public String getName() {
    return mName;
  }

  /**
   * @param pName the name of the meta property
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @return the type of the meta property
   */
  public String getType() {
    return mType;
  }

  /**
   * @param pType the type of the meta property
   */
  public void setType(String pType) {
    mType = pType;
  }

  /**
   * @return the value of the meta property
   */
  public String getValue() {
    return mValue;
  }

  /**
   * @param pValue the value of the meta property
   */
  public void setValue(String pValue) {
    mValue = pValue;
  }

  /**
   * @return true when the value also gives the document set of the items
   */
  public boolean isDocset() {
    return mDocset;
  }

  /**
   * @param pDocset true when the value also gives the document set of the items
   */
  public void setDocset(boolean pDocset) {
    mDocset = pDocset;
  }

  @Override
  public boolean equals(Object pOther) {
    if (this == pOther) {
      return true;
    }
    if (!(pOther instanceof MetaTagPropertyBean)) {
      return false;
    }
    MetaTagPropertyBean other = (MetaTagPropertyBean) pOther;
    // All four fields must agree: two tags with the same name, type and value but different docset
    // flags are different tags.
    return mDocset == other.mDocset && same(mName, other.mName) && same(mType, other.mType)
        && same(mValue, other.mValue);
  }

  @Override
  public int hashCode() {
    // A null field hashes as 0, which matches same() treating two nulls as equal, so equal beans
    // always hash alike.
    int code = (mName == null) ? 0 : mName.hashCode();
    code = code * 31 + ((mType == null) ? 0 : mType.hashCode());
    code = code * 31 + ((mValue == null) ? 0 : mValue.hashCode());
    // The docset flag is folded in last as 1 or 0, so two tags that differ only in the flag
    // usually land in different buckets.
    return code * 31 + (mDocset ? 1 : 0);
  }

  private static boolean same(Object pOne, Object pOther) {
    // Null-safe equality: two nulls are the same, while a null and a value are not.
    return (pOne == null) ? (pOther == null) : pOne.equals(pOther);
  }

  @Override
  public String toString() {
    // For example "MetaTag[topic (STRING) docset = news]"; the " docset" part appears only when
    // the flag is set.
    return "MetaTag[" + mName + " (" + mType + ")" + (mDocset ? " docset" : "") + " = " + mValue + "]";
  }
}
