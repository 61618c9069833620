/*
 * Wraps one syncTask repository item as HistoryData. Getters read mItem, while setters,
 * writeInstance and remove first call prepareInstanceForWrite, so they write through mMutableItem.
 * mMutableItem is set at construction for a new mutable item or fetched on the first write. The
 * sync step statuses are the item's syncSteps property. The repository and home come from static
 * state elsewhere, so _HistoryDataHome_ReposImpl must be constructed before any write.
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
 * The repository implementation of HistoryData: its properties are those of a syncTask item of
 * the repository.
 */
public class _HistoryData_ReposImpl extends _HistoryData_Impl implements HistoryData, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Assigned only in the constructor. Getters, the primary key, equality and hashing all read it.
   */
  RepositoryItem mItem;
  MutableRepositoryItem mMutableItem;
  /**
   * Set from the factory's view of the item as transient, and cleared after the first
   * writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _HistoryData_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Existing items, and new ones that are not mutable, leave mMutableItem null until the first
    // write.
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
    // Unlike the typed setters, no interface name is passed here.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.HistoryData");
  }

  public List getSyncStepStatuses() throws EJBException {
    // The method name differs from the property: the list comes from syncSteps and is wrapped by
    // RJSupport.wrapList using the sync step home's factory.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "syncSteps"), _BaseSyncStepHome_ReposImpl.sFactory);
  }

  public void setSyncStepStatuses(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // Writes the same syncSteps property that the getter reads.
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncSteps", "atg.searchadmin.repository.beans.HistoryData");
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
    RJSupport.writeInstance(_HistoryDataHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.HistoryData");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_HistoryDataHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.HistoryData");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mHistoryDataHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Null or any other type gives false; otherwise RJSupport.isSameInstance compares the wrapped
    // items.
    if (obj instanceof _HistoryData_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_HistoryData_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Equal wrappers have equal items, which matches hashCode, since it also uses mItem.
    if (obj instanceof _HistoryData_ReposImpl)
      return mItem.equals(((_HistoryData_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    RJSupport.removeInstance(_HistoryDataHome_ReposImpl.sRepository, mMutableItem, "syncTask", "atg.searchadmin.repository.beans.HistoryData");
  }
}
