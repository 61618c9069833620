/*
 * Exposes one extraConfig repository item, a configuration string plus its id, as an ExtraConfig
 * bean. Getters read mItem, while setters, writeInstance and remove first call
 * prepareInstanceForWrite, which obtains a mutable item once and caches it in mMutableItem. Writes
 * and removal use the repository held statically by _ExtraConfigHome_ReposImpl. Equality and
 * hashing follow the wrapped item.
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
 * The repository implementation of ExtraConfig: its properties are those of a extraConfig item of
 * the repository.
 */
public class _ExtraConfig_ReposImpl extends _ExtraConfig_Impl implements ExtraConfig, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Set once in the constructor; getters and the identity checks read from it.
   */
  RepositoryItem mItem;
  /**
   * Null until the first write, unless the item is newly created and mutable; every later write
   * reuses it.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _ExtraConfig_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // An existing item starts without a mutable item, so a bean that is only read never asks for
    // one.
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

  public String getConfiguration() throws EJBException {
    // Returns the stored configuration string as is, with no parsing.
    return (String) RJSupport.getPropertyValue(mItem, "configuration");
  }

  public void setConfiguration(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "configuration", "atg.searchadmin.repository.beans.ExtraConfig");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.ExtraConfig");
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
    RJSupport.writeInstance(_ExtraConfigHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.ExtraConfig");
    // Cleared only after the write returns, so a failed write keeps the flag for the next attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check makes repeated calls do nothing once a mutable item is cached.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_ExtraConfigHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.ExtraConfig");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mExtraConfigHome;
  }

  /**
   * The key is the item's repository id rather than the id property.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance; any other object, null
    // included, is not identical.
    if (obj instanceof _ExtraConfig_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_ExtraConfig_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Uses the item's equals, which hashCode matches by hashing the same item; null or another
    // class gives false.
    if (obj instanceof _ExtraConfig_ReposImpl)
      return mItem.equals(((_ExtraConfig_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal is handed the mutable item, so prepareInstanceForWrite must run first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_ExtraConfigHome_ReposImpl.sRepository, mMutableItem, "extraConfig", "atg.searchadmin.repository.beans.ExtraConfig");
  }
}
