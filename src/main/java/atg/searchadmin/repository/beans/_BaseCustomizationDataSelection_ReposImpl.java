/*
 * Wraps one repository item of the baseCustomizationDataSelection descriptor and exposes its
 * properties as typed bean getters and setters. Reads always go to the item held in mItem. Every
 * setter, writeInstance and remove first call prepareInstanceForWrite, which obtains a mutable
 * item once and keeps it in mMutableItem for all later writes. Property values that are themselves
 * items are wrapped by the factory of the matching home. Writes and removal use the repository
 * held statically by _BaseCustomizationDataSelectionHome_ReposImpl.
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
 * The repository implementation of BaseCustomizationDataSelection: its properties are those of a baseCustomizationDataSelection item of
 * the repository.
 */
public class _BaseCustomizationDataSelection_ReposImpl extends _BaseCustomizationDataSelection_Impl implements BaseCustomizationDataSelection, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The wrapped item, never replaced after construction. Equality, hashing and the primary key all
   * come from it.
   */
  RepositoryItem mItem;
  /**
   * Writable view of the item. It stays null until the item is newly created and mutable, or until
   * the first write prepares it; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * True for an item not yet written. It is passed to writeInstance and cleared after that call.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _BaseCustomizationDataSelection_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a newly created mutable item is used as its own writable copy. An existing item gets
    // one lazily from prepareInstanceForWrite, so a wrapper that is only read never asks for a
    // writable copy.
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
    // Unlike the typed setters, this passes null instead of the interface name to RJSupport.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public ContentSourceAdapter getContentSourceAdapter() throws EJBException {
    // The raw property value is turned into a ContentSourceAdapter wrapper by that type's home
    // factory, so callers get a bean rather than a RepositoryItem.
    return (ContentSourceAdapter) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "contentSourceAdapter"), _ContentSourceAdapterHome_ReposImpl.sFactory);
  }

  public void setContentSourceAdapter(ContentSourceAdapter pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "contentSourceAdapter", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public String getCustomizationDataType() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "customizationDataType");
  }

  public void setCustomizationDataType(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "customizationDataType", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public ExtraConfig getExtraConfig() throws EJBException {
    return (ExtraConfig) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "extraConfig"), _ExtraConfigHome_ReposImpl.sFactory);
  }

  public void setExtraConfig(ExtraConfig pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "extraConfig", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public List<String> getMembers() throws EJBException {
    // The list stored in the item is returned as RJSupport gives it; nothing is copied here.
    return (List<String>) RJSupport.getPropertyValue(mItem, "members");
  }

  public void setMembers(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "members", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public BaseCustomizationDataSelectionSelectionType getSelectionType() throws EJBException {
    // The stored value is mapped back to an enumeration constant through the value table of
    // BaseCustomizationDataSelectionSelectionType. This class has no setter for selectionType.
    return (BaseCustomizationDataSelectionSelectionType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "selectionType"), BaseCustomizationDataSelectionSelectionType.sInstanceByValue, "atg.searchadmin.repository.beans.BaseCustomizationDataSelectionSelectionType", "selectionType", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public String getSharedId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "sharedId");
  }

  public void setSharedId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sharedId", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Overrides the base class's constant false by asking RJSupport about the wrapped item.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Preparing first gives a wrapper that was only ever read a mutable item to write.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_BaseCustomizationDataSelectionHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
    // Cleared after the write, so only the first write reports the item as new. For example,
    // create, writeInstance, set a property, writeInstance sends true and then false.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check makes preparation happen at most once per wrapper; later writes reuse the
    // same mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_BaseCustomizationDataSelectionHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }

  public boolean _isMutable() {
    // True once a writable item exists, either from construction or from a prior write.
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseCustomizationDataSelectionHome;
  }

  /**
   * The repository id of the wrapped item serves as the primary key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  /**
   * Identity is decided by RJSupport.isSameInstance on the two items, whereas equals compares the
   * items with their own equals. An object of any other class, including null, is never identical.
   */
  public boolean isIdentical(EJBLocalObject obj) {
    if (obj instanceof _BaseCustomizationDataSelection_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_BaseCustomizationDataSelection_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _BaseCustomizationDataSelection_ReposImpl)
      return mItem.equals(((_BaseCustomizationDataSelection_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal is handed the mutable item, so the item is prepared first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_BaseCustomizationDataSelectionHome_ReposImpl.sRepository, mMutableItem, "baseCustomizationDataSelection", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }
}
