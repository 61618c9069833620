/*
 * Exposes one termWeightSet repository item through the TermWeightSet bean interface. Getters read
 * mItem through RJSupport, and setters first call prepareInstanceForWrite so that they write to a
 * single cached mutable item. writeInstance saves that item to
 * _TermWeightSetHome_ReposImpl.sRepository, and the termWeights list comes back with each item
 * wrapped by the term weight home's factory. The home returned by getEJBLocalHome comes from
 * SearchAdminRepositoryHomes.
 */
package atg.searchadmin.repository.beans.termweights;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of TermWeightSet: its properties are those of a termWeightSet item of
 * the repository.
 */
public class _TermWeightSet_ReposImpl extends _TermWeightSet_Impl implements TermWeightSet, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Every read goes to this item, and identity, equality, the hash code and the primary key are
   * all based on it.
   */
  RepositoryItem mItem;
  /**
   * This stays null until the wrapper becomes writable. After that every setter, writeInstance and
   * remove use it.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set from the constructor argument and cleared by the first writeInstance that completes.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _TermWeightSet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable is used for writing at once. Any other item waits
    // for prepareInstanceForWrite, so a loaded set stays read-only until its first setter runs.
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
    // This generic setter passes a null class name, while the named setters pass the TermWeightSet
    // interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public List getTermWeights() throws EJBException {
    // Each item in the stored list is wrapped by _TermWeightHome_ReposImpl.sFactory, which turns a
    // null entry into null.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "termWeights"), _TermWeightHome_ReposImpl.sFactory);
  }

  public void setTermWeights(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // The list is written as given, without being unwrapped here.
    RJSupport.setPropertyValue(mMutableItem, pValue, "termWeights", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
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
    RJSupport.writeInstance(_TermWeightSetHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.termweights.TermWeightSet");
    // The flag is cleared only after the write returns, so a write that throws leaves it set and
    // the next attempt is still treated as new.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means only the first call does any work, so every setter shares one mutable
    // item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TermWeightSetHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTermWeightSetHome;
  }

  /**
   * The key is taken from the item's repository id, not from the id property that getId reads.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // isIdentical compares the wrapped items through RJSupport.isSameInstance, while equals below
    // uses the item's own equals. Any other class gives false in both.
    if (obj instanceof _TermWeightSet_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TermWeightSet_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _TermWeightSet_ReposImpl)
      return mItem.equals(((_TermWeightSet_ReposImpl) obj).mItem);
    else
      return false;
  }

  /**
   * The hash code is consistent with equals, because both delegate to mItem.
   */
  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // The mutable item is obtained first because removal is passed mMutableItem.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_TermWeightSetHome_ReposImpl.sRepository, mMutableItem, "termWeightSet", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }
}
