/*
 * In-memory TextProcessingOptionsSet for beans-only mode: each property lives in its own field,
 * and the options map comes from the inherited getOptions. With no repository behind it, preparing
 * and writing do nothing, the object is always mutable, identity is object identity and remove has
 * no effect. It names the beans-only home as its own home and reaches the repository home through
 * _getRepositoryHome.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation of TextProcessingOptionsSet for the BeansOnly mode.
 */
public class _TextProcessingOptionsSet_BeanImpl extends _TextProcessingOptionsSet_Impl
  implements TextProcessingOptionsSet, RJBeanObject {

  private static final long serialVersionUID = 1L;

  /** created property value */
  Date mCreated;

  /** description property value */
  String mDescription;

  /** id property value */
  String mId;

  /** lastModified property value */
  Date mLastModified;

  /** level property value */
  TextProcessingOptionsSetLevel mLevel;

  /** name property value */
  String mName;

  /** projectId property value */
  String mProjectId;

  public Date getCreated() {
    return mCreated;
  }

  public void setCreated(Date value) {
    mCreated = value;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String value) {
    mDescription = value;
  }

  public String getId() {
    return mId;
  }

  public void setId(String value) {
    mId = value;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date value) {
    mLastModified = value;
  }

  public TextProcessingOptionsSetLevel getLevel() {
    return mLevel;
  }

  /**
   * Keeps the level object itself, whereas the repository version stores only its mValue.
   */
  public void setLevel(TextProcessingOptionsSetLevel value) {
    mLevel = value;
  }

  public String getName() {
    return mName;
  }

  public void setName(String value) {
    mName = value;
  }

  public String getProjectId() {
    return mProjectId;
  }

  public void setProjectId(String value) {
    mProjectId = value;
  }

  /**
   * In beans-only mode there is no backing repository item, so writing and preparing for
   * write do nothing.
   */
  public void writeInstance() throws EJBException {
  }

  public void prepareInstanceForWrite() throws EJBException {
  }

  /**
   * Always true, since plain fields can be set at any time without preparation.
   */
  public boolean _isMutable() {
    return true;
  }

  public Object getPrimaryKey() throws EJBException {
     // Delegates to RJSupport, since a bean has no repository id to serve as a key.
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * With no stored item, only the same object counts as identical.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  public void remove() throws RemoveException {
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mTextProcessingOptionsSetHome;
  }

  /**
   * Gives the repository home for this type, the counterpart of _getBeanHome in the repository
   * version.
   */
  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTextProcessingOptionsSetHome;
  }
}
