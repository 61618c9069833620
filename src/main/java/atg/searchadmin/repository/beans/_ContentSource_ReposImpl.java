/*
 * Exposes one contentSource repository item as a ContentSource bean. Getters read mItem, while
 * setters, writeInstance and remove first call prepareInstanceForWrite to obtain and cache
 * mMutableItem. Reference properties are wrapped by the factories of their own homes, and the type
 * enumeration is stored as its raw value and mapped back on read. forceContentType keeps a
 * separate notion of being unset. Writes and removal use the repository held statically by
 * _ContentSourceHome_ReposImpl.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of ContentSource: its properties are those of a contentSource item of
 * the repository.
 */
public class _ContentSource_ReposImpl extends _ContentSource_Impl implements ContentSource, RepositoryItemWrapper {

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
  /**
   * Passed to RJSupport.writeInstance and cleared once that call returns.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _ContentSource_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // An existing item starts without a mutable item, so reading alone never calls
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

  public ExtraConfig getExtraConfig() throws EJBException {
    // Wrapped with the extra-config home's factory, so callers get an ExtraConfig bean rather than
    // a raw item.
    return (ExtraConfig) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "extraConfig"), _ExtraConfigHome_ReposImpl.sFactory);
  }

  public void setExtraConfig(ExtraConfig pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "extraConfig", "atg.searchadmin.repository.beans.ContentSource");
  }

  public ContentSourceAdapter getContentSourceAdapter() throws EJBException {
    return (ContentSourceAdapter) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "contentSourceAdapter"), _ContentSourceAdapterHome_ReposImpl.sFactory);
  }

  public void setContentSourceAdapter(ContentSourceAdapter pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "contentSourceAdapter", "atg.searchadmin.repository.beans.ContentSource");
  }

  public List getCustomizationDataSelections() throws EJBException {
    // The stored list goes to RJSupport.wrapList together with the base
    // customization-data-selection home's factory, the one that wraps those items as beans.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "customizationDataSelections"), _BaseCustomizationDataSelectionHome_ReposImpl.sFactory);
  }

  public void setCustomizationDataSelections(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "customizationDataSelections", "atg.searchadmin.repository.beans.ContentSource");
  }

  public String getDocSetSubPath() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "docSetSubPath");
  }

  public void setDocSetSubPath(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "docSetSubPath", "atg.searchadmin.repository.beans.ContentSource");
  }

  public boolean isForceContentType() throws EJBException {
    // Returns a primitive, so an unset value cannot be told apart from a stored one here;
    // getHasForceContentType draws that line.
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "forceContentType"));
  }

  public boolean getHasForceContentType() throws EJBException {
    // True whenever any value, true or false, is stored; a null value means unset.
    return RJSupport.getPropertyValue(mItem, "forceContentType") != null;
  }

  public void setForceContentType(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // The primitive is boxed through RJSupport.toObject before it is stored.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "forceContentType", "atg.searchadmin.repository.beans.ContentSource");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasForceContentType(boolean pHas) throws EJBException {
    if (!pHas) {
      // The writable item is obtained only on this branch, so a call with true does not make the
      // bean mutable.
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "forceContentType", "atg.searchadmin.repository.beans.ContentSource");
    }
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.ContentSource");
  }

  public Timestamp getLastModified() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.ContentSource");
  }

  public Set getMembers() throws EJBException {
    // Returned as the stored Set, cast without wrapping, unlike the reference properties.
    return (Set) RJSupport.getPropertyValue(mItem, "members");
  }

  public void setMembers(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "members", "atg.searchadmin.repository.beans.ContentSource");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.ContentSource");
  }

  public ContentSource getParent() throws EJBException {
    // The parent is another contentSource item, wrapped by the content-source home's factory.
    return (ContentSource) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parent"), _ContentSourceHome_ReposImpl.sFactory);
  }

  public void setParent(ContentSource pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parent", "atg.searchadmin.repository.beans.ContentSource");
  }

  public LogicalPartition getParentLogicalPartition() throws EJBException {
    // Cast directly to LogicalPartition as stored, with no factory wrapping.
    return (LogicalPartition) RJSupport.getPropertyValue(mItem, "parentLogicalPartition");
  }

  public void setParentLogicalPartition(LogicalPartition pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parentLogicalPartition", "atg.searchadmin.repository.beans.ContentSource");
  }

  public String getSharedId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "sharedId");
  }

  public void setSharedId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sharedId", "atg.searchadmin.repository.beans.ContentSource");
  }

  public ContentSourceType getType() throws EJBException {
    // Maps the stored raw value to a ContentSourceType through sInstanceByValue; the strings name
    // the enumeration, the property and this interface for RJSupport.
    return (ContentSourceType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "type"), ContentSourceType.sInstanceByValue, "atg.searchadmin.repository.beans.ContentSourceType", "type", "atg.searchadmin.repository.beans.ContentSource");
  }

  public void setType(ContentSourceType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the enumeration's mValue, the same raw value getType maps back; a null argument is
    // stored as null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "type", "atg.searchadmin.repository.beans.ContentSource");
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
    RJSupport.writeInstance(_ContentSourceHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.ContentSource");
    // Cleared only after the write returns, so a failed write leaves the flag set for the next
    // attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_ContentSourceHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.ContentSource");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mContentSourceHome;
  }

  /**
   * Uses the item's repository id directly rather than reading the id property.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // isIdentical asks RJSupport.isSameInstance, while equals uses the item's equals; both give
    // false for anything that is not a _ContentSource_ReposImpl.
    if (obj instanceof _ContentSource_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_ContentSource_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _ContentSource_ReposImpl)
      return mItem.equals(((_ContentSource_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal is handed the mutable item, so one is obtained first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_ContentSourceHome_ReposImpl.sRepository, mMutableItem, "contentSource", "atg.searchadmin.repository.beans.ContentSource");
  }
}
