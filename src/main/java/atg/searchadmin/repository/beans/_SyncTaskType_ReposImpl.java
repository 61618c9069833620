/*
 * Wraps one syncTaskType repository item and exposes its properties as typed getters and setters.
 * Reads always go to mItem, while every write first calls prepareInstanceForWrite, which obtains a
 * mutable item once and keeps it in mMutableItem. The enum property is stored as its raw mValue
 * and mapped back through SyncTaskTypeEnum.sInstanceByValue. The syncSteps list comes back wrapped
 * by the SyncStepType factory, so it links task types to their step types. Identity, equality and
 * hashing defer to the wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of SyncTaskType: its properties are those of a syncTaskType item of
 * the repository.
 */
public class _SyncTaskType_ReposImpl extends _SyncTaskType_Impl implements SyncTaskType, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item that every getter reads from; equals, hashCode and getPrimaryKey are also derived
   * from it.
   */
  RepositoryItem mItem;
  /**
   * Stays null until a write is prepared, unless the constructor receives a new item that is
   * already mutable; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _SyncTaskType_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable is used for writes directly; in every other case the
    // first write prepares one.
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

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public SyncTaskTypeEnum getEnum() throws EJBException {
    // The stored raw value is looked up in SyncTaskTypeEnum.sInstanceByValue and maps back to the
    // instance whose mValue it is.
    return (SyncTaskTypeEnum) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "enum"), SyncTaskTypeEnum.sInstanceByValue, "atg.searchadmin.repository.beans.SyncTaskTypeEnum", "enum", "atg.searchadmin.repository.beans.SyncTaskType");
  }

  public void setEnum(SyncTaskTypeEnum pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the raw mValue, which is the key that getEnum looks up; passing null clears the
    // property.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "enum", "atg.searchadmin.repository.beans.SyncTaskType");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SyncTaskType");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.SyncTaskType");
  }

  public List getSyncSteps() throws EJBException {
    // Each stored element is wrapped by the SyncStepType factory, so callers get SyncStepType
    // objects rather than raw items.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "syncSteps"), _SyncStepTypeHome_ReposImpl.sFactory);
  }

  public void setSyncSteps(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncSteps", "atg.searchadmin.repository.beans.SyncTaskType");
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
    // prepareInstanceForWrite has just run, so mMutableItem is set by the time it is handed to the
    // write.
    RJSupport.writeInstance(_SyncTaskTypeHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SyncTaskType");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check makes this a one-time step: later writes reuse the same mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SyncTaskTypeHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SyncTaskType");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncTaskTypeHome;
  }

  /**
   * Keyed by the wrapped item's repository id.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Objects of any other class, including non-repository implementations of SyncTaskType, are
    // never identical to this wrapper.
    if (obj instanceof _SyncTaskType_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SyncTaskType_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, which keeps them consistent for use in hash-based
    // collections.
    if (obj instanceof _SyncTaskType_ReposImpl)
      return mItem.equals(((_SyncTaskType_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the mutable item, so a read-only wrapper is made writable first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SyncTaskTypeHome_ReposImpl.sRepository, mMutableItem, "syncTaskType", "atg.searchadmin.repository.beans.SyncTaskType");
  }
}
