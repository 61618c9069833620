/*
 * Wraps one textProcessingOption repository item as a TextProcessingOptionBase. Getters read from
 * mItem. Setters first call prepareInstanceForWrite, which obtains a MutableRepositoryItem once
 * and caches it in mMutableItem, then set the property there. writeInstance stores pending changes
 * and tells RJSupport whether the item is new. Equality, hashing and identity follow the wrapped
 * item, and the repository comes from the statics of _TextProcessingOptionBaseHome_ReposImpl, so
 * that home must be constructed first.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of TextProcessingOptionBase: its properties are those of a textProcessingOption item of
 * the repository.
 */
public class _TextProcessingOptionBase_ReposImpl extends _TextProcessingOptionBase_Impl implements TextProcessingOptionBase, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * mItem serves every read and is never replaced; mMutableItem stays null until a write is
   * prepared, unless the item arrived new and mutable.
   */
  RepositoryItem mItem;
  MutableRepositoryItem mMutableItem;
  /**
   * True from creation by the factory until the first writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _TextProcessingOptionBase_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new mutable item needs no preparation, so _isMutable() is true at once and
    // prepareInstanceForWrite skips the RJSupport call.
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

  /**
   * Generic write by property name; it passes null where the typed setters pass the interface
   * name.
   */
  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }

  public TextProcessingOptionsSet getOptionsSet() throws EJBException {
    // The stored optionsSet value is wrapped with the options set factory, so callers get a
    // TextProcessingOptionsSet rather than a raw item.
    return (TextProcessingOptionsSet) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "optionsSet"), _TextProcessingOptionsSetHome_ReposImpl.sFactory);
  }

  public void setOptionsSet(TextProcessingOptionsSet pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "optionsSet", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }

  public String[] getValues() throws EJBException {
    return (String[]) RJSupport.getPropertyValue(mItem, "values");
  }

  public void setValues(String[] pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "values", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Asks RJSupport about mItem instead of using the base class default of false.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // mNewlyCreated is passed before being cleared, so only the first write of a new item passes
    // true and later writes pass false.
    RJSupport.writeInstance(_TextProcessingOptionBaseHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means the mutable item is fetched once and reused by every setter,
    // writeInstance and remove.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TextProcessingOptionBaseHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }

  public boolean _isMutable() {
    // True once a write was prepared, or from the start for a new mutable item.
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTextProcessingOptionBaseHome;
  }

  /**
   * The key is the repository id of the wrapped item.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Two wrappers are identical when RJSupport finds they hold the same item; any other kind of
    // object is never identical.
    if (obj instanceof _TextProcessingOptionBase_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TextProcessingOptionBase_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, so they agree, and wrappers of equal items are
    // interchangeable as map keys.
    if (obj instanceof _TextProcessingOptionBase_ReposImpl)
      return mItem.equals(((_TextProcessingOptionBase_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal needs the mutable item, so a read-only wrapper is prepared first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_TextProcessingOptionBaseHome_ReposImpl.sRepository, mMutableItem, "textProcessingOption", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }
}
