/*
 * Exposes one contentSourceTargetIds repository item as a ContentSourceTargetIds bean. Getters
 * read from mItem, while every setter, writeInstance and remove first call
 * prepareInstanceForWrite, which obtains a mutable item once and caches it in mMutableItem. The
 * searchProject reference comes back wrapped by the search-project home's factory. Writes,
 * persistence and removal use the repository held statically by
 * _ContentSourceTargetIdsHome_ReposImpl. Equality and hashing follow the wrapped item, so two
 * wrappers over equal items compare equal.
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
 * The repository implementation of ContentSourceTargetIds: its properties are those of a contentSourceTargetIds item of
 * the repository.
 */
public class _ContentSourceTargetIds_ReposImpl extends _ContentSourceTargetIds_Impl implements ContentSourceTargetIds, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Set once in the constructor; all getters and the identity checks read from it.
   */
  RepositoryItem mItem;
  /**
   * Null until the first write, unless the item was newly created and already mutable; once set,
   * every later write reuses it.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * True for an item the factory found transient; writeInstance clears it after its first
   * successful call.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _ContentSourceTargetIds_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // An existing item gets no mutable item here, so a bean that is only read never needs
    // prepareInstanceForWrite.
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

  public String getId() throws EJBException {
    // Reads the id property, while getPrimaryKey instead asks the item for its repository id.
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }

  public String getIndexId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "indexId");
  }

  public void setIndexId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "indexId", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }

  public SearchProject getSearchProject() throws EJBException {
    // The raw searchProject item is wrapped with the search-project home's factory, so callers
    // receive a SearchProject bean.
    return (SearchProject) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "searchProject"), _SearchProjectHome_ReposImpl.sFactory);
  }

  public void setSearchProject(SearchProject pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "searchProject", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }

  public String getSharedContentSourceId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "sharedContentSourceId");
  }

  public void setSharedContentSourceId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sharedContentSourceId", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }

  public String getSharedLogicalPartitionId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "sharedLogicalPartitionId");
  }

  public void setSharedLogicalPartitionId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sharedLogicalPartitionId", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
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
    RJSupport.writeInstance(_ContentSourceTargetIdsHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.ContentSourceTargetIds");
    // Cleared only after the write returns; if writeInstance throws, the flag stays true and the
    // next call passes it again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means a mutable item is obtained at most once, and later calls do nothing.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_ContentSourceTargetIdsHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mContentSourceTargetIdsHome;
  }

  /**
   * The key is the item's repository id, not a value read through getId.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance; any other kind of object, null
    // included, is not identical.
    if (obj instanceof _ContentSourceTargetIds_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_ContentSourceTargetIds_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Uses the item's own equals, which hashCode matches by hashing the same item; null or another
    // wrapper class gives false.
    if (obj instanceof _ContentSourceTargetIds_ReposImpl)
      return mItem.equals(((_ContentSourceTargetIds_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // A writable item is obtained first because removal is handed mMutableItem.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_ContentSourceTargetIdsHome_ReposImpl.sRepository, mMutableItem, "contentSourceTargetIds", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }
}
