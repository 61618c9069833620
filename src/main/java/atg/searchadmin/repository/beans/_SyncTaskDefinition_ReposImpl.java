/*
 * Wraps one syncTaskDefinition repository item and exposes its properties as typed getters and
 * setters. Reads always go to mItem, while every write first calls prepareInstanceForWrite, which
 * obtains a mutable item once and keeps it in mMutableItem. baseSyncTask comes back wrapped by the
 * BaseSyncTask factory. The boolean enabled property is paired with a has-flag so that an unset
 * value can be told apart from false. Identity, equality, hashing and the primary key all come
 * from the wrapped item.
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
 * The repository implementation of SyncTaskDefinition: its properties are those of a syncTaskDefinition item of
 * the repository.
 */
public class _SyncTaskDefinition_ReposImpl extends _SyncTaskDefinition_Impl implements SyncTaskDefinition, RepositoryItemWrapper {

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
  _SyncTaskDefinition_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable is used for writes directly; in every other case
    // mMutableItem stays null until the first write prepares it.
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

  public BaseSyncTask getBaseSyncTask() throws EJBException {
    // The stored item is wrapped by the BaseSyncTask factory, so callers get a BaseSyncTask rather
    // than a raw repository item.
    return (BaseSyncTask) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "baseSyncTask"), _BaseSyncTaskHome_ReposImpl.sFactory);
  }

  public void setBaseSyncTask(BaseSyncTask pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "baseSyncTask", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public String getCaDeploymentTarget() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "caDeploymentTarget");
  }

  public void setCaDeploymentTarget(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "caDeploymentTarget", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public String getCaDeploymentType() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "caDeploymentType");
  }

  public void setCaDeploymentType(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "caDeploymentType", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public boolean isEnabled() throws EJBException {
    // The stored value may be null, and the result then depends on RJSupport.toBoolean;
    // getHasEnabled is how a caller tells a missing value apart from false.
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "enabled"));
  }

  public boolean getHasEnabled() throws EJBException {
    // True whenever any value is stored, including false.
    return RJSupport.getPropertyValue(mItem, "enabled") != null;
  }

  public void setEnabled(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // The primitive is converted to an object before it is stored, so this setter cannot clear the
    // property; setHasEnabled(false) does that.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "enabled", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasEnabled(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      // Storing null is what makes getHasEnabled return false afterwards.
      RJSupport.setPropertyValue(mMutableItem, null, "enabled", "atg.searchadmin.repository.beans.SyncTaskDefinition");
    }
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public Timestamp getLastModified() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public String getSchedule() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "schedule");
  }

  public void setSchedule(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "schedule", "atg.searchadmin.repository.beans.SyncTaskDefinition");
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
    RJSupport.writeInstance(_SyncTaskDefinitionHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SyncTaskDefinition");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check makes this a one-time step: after the first call, every setter reuses the
    // same mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SyncTaskDefinitionHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncTaskDefinitionHome;
  }

  /**
   * Keyed by the repository id of the wrapped item, so two wrappers of the same item report the
   * same key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Objects of any other class, including non-repository implementations of SyncTaskDefinition,
    // are never identical to this wrapper.
    if (obj instanceof _SyncTaskDefinition_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SyncTaskDefinition_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, which keeps them consistent for use in hash-based
    // collections.
    if (obj instanceof _SyncTaskDefinition_ReposImpl)
      return mItem.equals(((_SyncTaskDefinition_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the mutable item, so a read-only wrapper is made writable first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SyncTaskDefinitionHome_ReposImpl.sRepository, mMutableItem, "syncTaskDefinition", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }
}
