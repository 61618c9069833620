/*
 * Presents one contentSourceAdapter repository item as a ContentSourceAdapter bean. Getters read
 * named properties from mItem, and setters write to a mutable form that prepareInstanceForWrite
 * gets on first use. extraConfig and parent are wrapped as beans by the related homes' factories,
 * so a chain of parents can be walked through getParent. writeInstance and remove use the
 * repository that the _ContentSourceAdapterHome_ReposImpl constructor stores statically. Identity,
 * equality and hashing all follow the wrapped item.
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
 * The repository implementation of ContentSourceAdapter: its properties are those of a contentSourceAdapter item of
 * the repository.
 */
public class _ContentSourceAdapter_ReposImpl extends _ContentSourceAdapter_Impl implements ContentSourceAdapter, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Every getter reads from this item. Within this class it is assigned only in the constructor.
   */
  RepositoryItem mItem;
  /**
   * Null until the first write, unless the item arrived newly created and mutable.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Comes from the factory's isTransient check and is cleared after a successful writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _ContentSourceAdapter_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Other items stay read-only here until a setter, writeInstance or remove runs.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    // The superclass text is Object's, and hashCode is overridden. The result is the class name,
    // "@", the hex of mItem.hashCode(), then "[item=", the item and "]".
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  /**
   * Generic read by property name, with no wrapping.
   */
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Passes null where the typed setters pass the bean interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public ExtraConfig getExtraConfig() throws EJBException {
    // The referenced item is wrapped by the ExtraConfig home's factory.
    return (ExtraConfig) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "extraConfig"), _ExtraConfigHome_ReposImpl.sFactory);
  }

  public void setExtraConfig(ExtraConfig pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "extraConfig", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  public String getHandlingService() throws EJBException {
    // A plain string property, returned as stored.
    return (String) RJSupport.getPropertyValue(mItem, "handlingService");
  }

  public void setHandlingService(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "handlingService", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  public String getId() throws EJBException {
    // Reads the id property. getPrimaryKey uses the repository id instead.
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  public ContentSourceAdapter getParent() throws EJBException {
    // The parent is also a contentSourceAdapter, so it is wrapped by this type's own home factory
    // at every level.
    return (ContentSourceAdapter) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parent"), _ContentSourceAdapterHome_ReposImpl.sFactory);
  }

  public void setParent(ContentSourceAdapter pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parent", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Replaces the constant false of _ContentSourceAdapter_Impl with RJSupport's answer for the
    // wrapped item.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Gets a mutable item first, so saving works even when no setter was called.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_ContentSourceAdapterHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.ContentSourceAdapter");
    // Cleared only if the write did not throw, so a failed first save still passes true when
    // retried.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means RJSupport is asked at most once, once a call succeeds; later setters
    // reuse the stored mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_ContentSourceAdapterHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Returns the repository-mode home registered in SearchAdminRepositoryHomes.reposImpl.
    return SearchAdminRepositoryHomes.reposImpl.mContentSourceAdapterHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance. Any other type, or null, gives
    // false.
    if (obj instanceof _ContentSourceAdapter_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_ContentSourceAdapter_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Two wrappers are equal when their items are equal, which matches hashCode.
    if (obj instanceof _ContentSourceAdapter_ReposImpl)
      return mItem.equals(((_ContentSourceAdapter_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    // The item is removed through its mutable form, so this wrapper becomes mutable first.
    RJSupport.removeInstance(_ContentSourceAdapterHome_ReposImpl.sRepository, mMutableItem, "contentSourceAdapter", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }
}
