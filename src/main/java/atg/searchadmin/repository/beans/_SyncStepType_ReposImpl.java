/*
 * Wraps one syncStepType repository item and exposes its properties as typed getters and setters.
 * Reads always go to mItem. Every write first calls prepareInstanceForWrite, which obtains a
 * mutable item once and keeps it in mMutableItem for all later writes. Enumeration properties are
 * stored as their raw mValue and mapped back through each enum's sInstanceByValue table, and the
 * availableOptions list comes back wrapped by the SyncStepOption factory. Identity, equality,
 * hashing and the primary key all come from the wrapped item.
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
 * The repository implementation of SyncStepType: its properties are those of a syncStepType item of
 * the repository.
 */
public class _SyncStepType_ReposImpl extends _SyncStepType_Impl implements SyncStepType, RepositoryItemWrapper {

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
  /**
   * True only until the first writeInstance, which passes it on and then clears it.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _SyncStepType_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable is used for writes directly; in every other case
    // mMutableItem stays null until the first setter, writeInstance or remove prepares it.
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

  public List getAvailableOptions() throws EJBException {
    // Each element of the stored list is wrapped by the SyncStepOption factory, so callers get
    // SyncStepOption objects rather than raw repository items.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "availableOptions"), _SyncStepOptionHome_ReposImpl.sFactory);
  }

  public void setAvailableOptions(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "availableOptions", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public SyncStepTypeEnum getEnum() throws EJBException {
    // The stored raw value is looked up in SyncStepTypeEnum.sInstanceByValue, so it maps back to
    // the enum instance whose mValue it is.
    return (SyncStepTypeEnum) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "enum"), SyncStepTypeEnum.sInstanceByValue, "atg.searchadmin.repository.beans.SyncStepTypeEnum", "enum", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public void setEnum(SyncStepTypeEnum pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the raw mValue, which is the key that getEnum looks up; passing null clears the
    // property instead of failing on the dereference.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "enum", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public SyncStepTypeSuperStepEnum getSuperStepEnum() throws EJBException {
    return (SyncStepTypeSuperStepEnum) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "superStepEnum"), SyncStepTypeSuperStepEnum.sInstanceByValue, "atg.searchadmin.repository.beans.SyncStepTypeSuperStepEnum", "superStepEnum", "atg.searchadmin.repository.beans.SyncStepType");
  }

  public void setSuperStepEnum(SyncStepTypeSuperStepEnum pValue) throws EJBException {
    prepareInstanceForWrite();
    // Same scheme as setEnum: the raw mValue is stored, and null clears the property.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "superStepEnum", "atg.searchadmin.repository.beans.SyncStepType");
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
    RJSupport.writeInstance(_SyncStepTypeHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SyncStepType");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check makes this a one-time step: after the first call, every setter reuses the
    // same mutable item rather than asking the repository again.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SyncStepTypeHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SyncStepType");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncStepTypeHome;
  }

  /**
   * Keyed by the repository id of the wrapped item, so two wrappers of the same item report the
   * same key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Objects of any other class, including non-repository implementations of SyncStepType, are
    // never identical to this wrapper.
    if (obj instanceof _SyncStepType_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SyncStepType_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, which keeps them consistent for use in hash-based
    // collections.
    if (obj instanceof _SyncStepType_ReposImpl)
      return mItem.equals(((_SyncStepType_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the mutable item, so a read-only wrapper is made writable first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SyncStepTypeHome_ReposImpl.sRepository, mMutableItem, "syncStepType", "atg.searchadmin.repository.beans.SyncStepType");
  }
}
