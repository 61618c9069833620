/*
 * Wraps one syncStepStatusError repository item as a SyncStepStatusError bean. Getters read
 * strings, a Timestamp, an enumeration and a reference to a status straight from mItem. Every
 * setter, writeInstance and remove first runs prepareInstanceForWrite, which obtains a mutable
 * form of the item once and keeps it in mMutableItem. Writes use the repository held statically by
 * _SyncStepStatusErrorHome_ReposImpl, and equality, hashing and the primary key all come from the
 * wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of SyncStepStatusError: its properties are those of a syncStepStatusError item of
 * the repository.
 */
public class _SyncStepStatusError_ReposImpl extends _SyncStepStatusError_Impl implements SyncStepStatusError, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The wrapped item: every getter reads it, and equals, hashCode and getPrimaryKey dereference it
   * directly.
   */
  RepositoryItem mItem;
  /**
   * Writable form of the item; non-null exactly when _isMutable is true, and reused once obtained.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * True for a transient item when it comes through the home's factory; cleared by the first
   * successful writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _SyncStepStatusError_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // For example, a new MutableRepositoryItem is writable at once, while a stored item wrapped
    // with false stays read-only until its first setter.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  public Object getPropertyValue(String propertyName) {
    // Reads any property by name, with no cast and no enumeration or reference wrapping.
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Goes through the same lazy preparation as the typed setters but passes no bean class name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getCause() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "cause");
  }

  public void setCause(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "cause", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public String getContentId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "contentId");
  }

  public void setContentId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "contentId", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public String getErrorMessage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "errorMessage");
  }

  public void setErrorMessage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "errorMessage", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public Timestamp getOccurredTime() throws EJBException {
    // The stored value is cast to Timestamp as it is, with no conversion.
    return (Timestamp) RJSupport.getPropertyValue(mItem, "occurredTime");
  }

  public void setOccurredTime(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "occurredTime", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public String getResponse() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "response");
  }

  public void setResponse(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "response", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public SyncStepStatus getSyncStepStatus() throws EJBException {
    // The referenced item is wrapped through _BaseSyncStepHome_ReposImpl.sFactory; the cast needs
    // that factory's bean to implement SyncStepStatus.
    return (SyncStepStatus) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "syncStepStatus"), _BaseSyncStepHome_ReposImpl.sFactory);
  }

  public void setSyncStepStatus(SyncStepStatus pValue) throws EJBException {
    prepareInstanceForWrite();
    // The bean is passed as the value, unlike the enumeration setter, which unwraps to a raw
    // value.
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncStepStatus", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public SyncStepStatusErrorType getType() throws EJBException {
    // The raw stored value is mapped back to its instance through the
    // SyncStepStatusErrorType.sInstanceByValue lookup table.
    return (SyncStepStatusErrorType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "type"), SyncStepStatusErrorType.sInstanceByValue, "atg.searchadmin.repository.beans.SyncStepStatusErrorType", "type", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public void setType(SyncStepStatusErrorType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores mValue so getType can find the same instance again; a null argument stores null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "type", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Asks about the wrapped item instead of returning the base class's fixed false.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // The newly-created flag tells this write whether the item has been written before through
    // this bean.
    RJSupport.writeInstance(_SyncStepStatusErrorHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SyncStepStatusError");
    // Cleared only after the write returns, so a failed write still passes true on the next
    // attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Skipped once a writable form exists, so setters called in a row share one mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SyncStepStatusErrorHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SyncStepStatusError");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncStepStatusErrorHome;
  }

  /**
   * The key is the repository id, which the home's findByPrimaryKey and remove(Object) take.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Identity is checked on the wrapped items by RJSupport.isSameInstance; any other type,
    // including null, is not identical.
    if (obj instanceof _SyncStepStatusError_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SyncStepStatusError_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, keeping them consistent for hashed collections.
    if (obj instanceof _SyncStepStatusError_ReposImpl)
      return mItem.equals(((_SyncStepStatusError_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    // Removal works on the writable form, so it is prepared first.
    RJSupport.removeInstance(_SyncStepStatusErrorHome_ReposImpl.sRepository, mMutableItem, "syncStepStatusError", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }
}
