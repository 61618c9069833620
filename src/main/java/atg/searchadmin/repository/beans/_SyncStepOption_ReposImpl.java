/*
 * Wraps one syncStepOption repository item as a SyncStepOption bean. Getters read straight from
 * mItem. Every setter, writeInstance and remove first runs prepareInstanceForWrite, which obtains
 * a writable form of the item once and keeps it in mMutableItem. Writes use the repository held in
 * the static field of _SyncStepOptionHome_ReposImpl. Equality, hashing and the primary key all
 * come from the wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of SyncStepOption: its properties are those of a syncStepOption item of
 * the repository.
 */
public class _SyncStepOption_ReposImpl extends _SyncStepOption_Impl implements SyncStepOption, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The wrapped item: getters read it, and equals, hashCode and getPrimaryKey dereference it
   * directly.
   */
  RepositoryItem mItem;
  /**
   * Writable form of the item; set at construction for a new mutable item, otherwise lazily by
   * prepareInstanceForWrite. Non-null exactly when _isMutable is true.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Passed to RJSupport.writeInstance on the next write and cleared afterwards.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _SyncStepOption_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already a MutableRepositoryItem is used directly. For example, an
    // existing item wrapped with false leaves mMutableItem null until the first setter.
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
    // A generic write by property name that goes through the same lazy preparation as the typed
    // setters.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SyncStepOption");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.SyncStepOption");
  }

  public SyncStepOptionOptionType getOptionType() throws EJBException {
    // The stored raw value is mapped back to its enumeration instance through the
    // SyncStepOptionOptionType.sInstanceByValue lookup table.
    return (SyncStepOptionOptionType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "optionType"), SyncStepOptionOptionType.sInstanceByValue, "atg.searchadmin.repository.beans.SyncStepOptionOptionType", "optionType", "atg.searchadmin.repository.beans.SyncStepOption");
  }

  public void setOptionType(SyncStepOptionOptionType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the enumeration's raw mValue rather than the object, so getOptionType can look it up
    // again; a null argument stores null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "optionType", "atg.searchadmin.repository.beans.SyncStepOption");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Asks about the wrapped item rather than returning the base class's fixed false.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // writeInstance needs mMutableItem, so a writable form is obtained first.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_SyncStepOptionHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SyncStepOption");
    // Cleared only after the write returns, so if the write throws, the next attempt still passes
    // true.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means the writable form is obtained once and then reused by every later
    // setter.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SyncStepOptionHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SyncStepOption");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncStepOptionHome;
  }

  /**
   * The key is the item's repository id, read from the item itself rather than through the id
   * property.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Identity is decided by RJSupport.isSameInstance on the two wrapped items; an object of any
    // other type, including null, is never identical.
    if (obj instanceof _SyncStepOption_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SyncStepOption_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both delegate to mItem, so wrappers of equal items are equal and hash
    // alike; null or another type is unequal.
    if (obj instanceof _SyncStepOption_ReposImpl)
      return mItem.equals(((_SyncStepOption_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal also works on the writable form, so it is prepared first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SyncStepOptionHome_ReposImpl.sRepository, mMutableItem, "syncStepOption", "atg.searchadmin.repository.beans.SyncStepOption");
  }
}
