/*
 * Wraps one baseSyncStep repository item and exposes its id, stepOption and syncStepType as bean
 * properties. Getters read from mItem and wrap item-valued properties with the factories of the
 * SyncStepOption and SyncStepType repository homes. Setters, writeInstance and remove first call
 * prepareInstanceForWrite, which fetches a mutable item once. Writes and removal use
 * _BaseSyncStepHome_ReposImpl.sRepository, which that home's constructor sets.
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
 * The repository implementation of BaseSyncStep: its properties are those of a baseSyncStep item of
 * the repository.
 */
public class _BaseSyncStep_ReposImpl extends _BaseSyncStep_Impl implements BaseSyncStep, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  RepositoryItem mItem;
  /**
   * Stays null until a write prepares the item, unless the item was newly created and already
   * mutable. _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _BaseSyncStep_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A newly created mutable item serves as its own writable copy, so it needs no preparation
    // call.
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
    // Generic write by property name. The interface name passed to RJSupport is null here rather
    // than BaseSyncStep.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.BaseSyncStep");
  }

  public SyncStepOption getStepOption() throws EJBException {
    // The raw value is turned into a SyncStepOption bean by that home's factory.
    return (SyncStepOption) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "stepOption"), _SyncStepOptionHome_ReposImpl.sFactory);
  }

  public void setStepOption(SyncStepOption pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "stepOption", "atg.searchadmin.repository.beans.BaseSyncStep");
  }

  public SyncStepType getSyncStepType() throws EJBException {
    return (SyncStepType) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "syncStepType"), _SyncStepTypeHome_ReposImpl.sFactory);
  }

  public void setSyncStepType(SyncStepType pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncStepType", "atg.searchadmin.repository.beans.BaseSyncStep");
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
    RJSupport.writeInstance(_BaseSyncStepHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.BaseSyncStep");
    // Cleared so only the first write after creation is reported as new; a second writeInstance
    // passes false.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // At most one preparation per wrapper: once mMutableItem is set, later writes reuse it.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_BaseSyncStepHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.BaseSyncStep");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseSyncStepHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance, while equals uses the items'
    // own equals and hashCode follows equals.
    if (obj instanceof _BaseSyncStep_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_BaseSyncStep_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _BaseSyncStep_ReposImpl)
      return mItem.equals(((_BaseSyncStep_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    // Preparation comes first because removal is given the mutable item.
    RJSupport.removeInstance(_BaseSyncStepHome_ReposImpl.sRepository, mMutableItem, "baseSyncStep", "atg.searchadmin.repository.beans.BaseSyncStep");
  }
}
