/*
 * Keeps AuditDataElement properties in plain fields for use without a repository. Getters and
 * setters read and write those fields directly, while write, prepare and remove calls do nothing.
 * Its local home is the bean-mode home, and _getRepositoryHome points at the repository-mode one,
 * which lets callers move between the two modes.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation of AuditDataElement for the BeansOnly mode.
 */
public class _AuditDataElement_BeanImpl extends _AuditDataElement_Impl
  implements AuditDataElement, RJBeanObject {

  private static final long serialVersionUID = 1L;

  /** id property value */
  String mId;

  /** name property value */
  String mName;

  /** syncTask property value */
  SyncTask mSyncTask;

  /** value property value */
  Long mValue;

  public String getId() {
    return mId;
  }

  public void setId(String value) {
    mId = value;
  }

  public String getName() {
    return mName;
  }

  public void setName(String value) {
    mName = value;
  }

  public SyncTask getSyncTask() {
    return mSyncTask;
  }

  public void setSyncTask(SyncTask value) {
    mSyncTask = value;
  }

  /**
   * A value that was never set is null and reads as 0, so getValue can't tell an unset value from
   * a stored 0.
   */
  public long getValue() {
    return mValue == null ? 0 : mValue;
  }

  public void setValue(long value) {
    mValue = value;
  }

  /**
   * In beans-only mode there is no backing repository item, so writing and preparing for
   * write do nothing.
   */
  public void writeInstance() throws EJBException {
  }

  public void prepareInstanceForWrite() throws EJBException {
  }

  public boolean _isMutable() {
    return true;
  }

  /**
   * Bean mode has no primary key; the call is handed to RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey() throws EJBException {
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * With no repository item to compare, identity is plain reference equality.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  public void remove() throws RemoveException {
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mAuditDataElementHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mAuditDataElementHome;
  }
}
