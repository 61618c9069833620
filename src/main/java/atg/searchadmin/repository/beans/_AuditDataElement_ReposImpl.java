/*
 * Presents an auditDataElement repository item as an AuditDataElement. Getters read properties
 * from the item through RJSupport; setters first get a writable copy via prepareInstanceForWrite
 * and then write to that copy. writeInstance saves the copy through the repository held by
 * _AuditDataElementHome_ReposImpl and passes along whether the item is new. Equality and hash
 * codes follow the wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of AuditDataElement: its properties are those of a auditDataElement item of
 * the repository.
 */
public class _AuditDataElement_ReposImpl extends _AuditDataElement_Impl implements AuditDataElement, RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  /**
   * mItem is the item as given. mMutableItem stays null until a write is prepared, and every
   * setter writes through it, never through mItem.
   */
  RepositoryItem mItem;
  MutableRepositoryItem mMutableItem;
  /**
   * True until the first writeInstance, which passes it to RJSupport.writeInstance and then clears
   * it.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _AuditDataElement_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item that is already mutable is used directly; any other item gets its writable copy
    // only when the first write is prepared.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  /**
   * Preparing first ensures mMutableItem is set before RJSupport writes to it.
   */
  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.AuditDataElement");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.AuditDataElement");
  }

  public SyncTask getSyncTask() throws EJBException {
    // The stored property is wrapped through _BaseSyncTaskHome_ReposImpl.sFactory, so callers get
    // a SyncTask object rather than the raw repository item.
    return (SyncTask) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "syncTask"), _BaseSyncTaskHome_ReposImpl.sFactory);
  }

  public void setSyncTask(SyncTask pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncTask", "atg.searchadmin.repository.beans.AuditDataElement");
  }

  public long getValue() throws EJBException {
    // RJSupport.toLong turns the stored property object into the primitive result.
    return RJSupport.toLong(RJSupport.getPropertyValue(mItem, "value"));
  }

  public void setValue(long pValue) throws EJBException {
    prepareInstanceForWrite();
    // RJSupport.toObject boxes the long before it is stored on the writable copy.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "value", "atg.searchadmin.repository.beans.AuditDataElement");
  }

  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mAuditDataElementHome;
  }

  @Override
  public boolean isRemoved() throws EJBException {
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    RJSupport.writeInstance(_AuditDataElementHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.AuditDataElement");
    // Cleared only after the write returns, so a write that throws leaves the item still marked as
    // new for the next attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // After the first call mMutableItem is kept, so later setters and writes reuse the same
    // writable copy.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_AuditDataElementHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.AuditDataElement");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mAuditDataElementHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Only another repository wrapper can be identical; a bean-mode object or any other class
    // gives false.
    if (obj instanceof _AuditDataElement_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_AuditDataElement_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both follow mItem, so two wrappers of one item are equal even if only
    // one of them holds a writable copy.
    if (obj instanceof _AuditDataElement_ReposImpl)
      return mItem.equals(((_AuditDataElement_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // The removal goes through the writable copy, so one is prepared first if none exists.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_AuditDataElementHome_ReposImpl.sRepository, mMutableItem, "auditDataElement", "atg.searchadmin.repository.beans.AuditDataElement");
  }
}
