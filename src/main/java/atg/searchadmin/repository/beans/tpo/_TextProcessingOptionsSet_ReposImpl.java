/*
 * Wraps one textProcessingOptionsSet repository item as a TextProcessingOptionsSet. Getters read
 * from mItem. Setters call prepareInstanceForWrite, which fetches a MutableRepositoryItem once and
 * caches it in mMutableItem, and then write there; writeInstance stores the changes and clears the
 * new flag. The level is stored in the repository as the mValue of a TextProcessingOptionsSetLevel
 * and converted back through that class's value map. The repository comes from the statics of
 * _TextProcessingOptionsSetHome_ReposImpl, which must be constructed before any write.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of TextProcessingOptionsSet: its properties are those of a textProcessingOptionsSet item of
 * the repository.
 */
public class _TextProcessingOptionsSet_ReposImpl extends _TextProcessingOptionsSet_Impl implements TextProcessingOptionsSet, RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  /**
   * mItem serves every read and is never replaced; mMutableItem is null until a write is prepared,
   * unless the item arrived new and mutable.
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
  _TextProcessingOptionsSet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new mutable item is used for writes directly, so _isMutable() is true from the start.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  /**
   * Generic read by property name with no conversion, so level comes back as its stored value, not
   * as a level object.
   */
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Passes null where the typed setters pass the interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public Date getCreated() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "created");
  }

  public void setCreated(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "created", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public TextProcessingOptionsSetLevel getLevel() throws EJBException {
    // Converts the stored value through TextProcessingOptionsSetLevel.sInstanceByValue, so a
    // stored "content" returns getContent(). Only TextProcessingOptionsSetLevel.initialize() fills
    // that map, so it must have run first.
    return (TextProcessingOptionsSetLevel) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "level"), TextProcessingOptionsSetLevel.sInstanceByValue, "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel", "level", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public void setLevel(TextProcessingOptionsSetLevel pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores only the level's mValue, e.g. "index" for getIndex(); a null level stores null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "level", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public String getProjectId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "projectId");
  }

  public void setProjectId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "projectId", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  /**
   * Links this repository object to the beans-only home of the same type.
   */
  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mTextProcessingOptionsSetHome;
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Overrides the base default of false by asking RJSupport about mItem.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // mNewlyCreated is passed before being cleared, so only the first write of a new item passes
    // true.
    RJSupport.writeInstance(_TextProcessingOptionsSetHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means the mutable item is fetched once and reused by every later setter,
    // writeInstance and remove.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TextProcessingOptionsSetHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }

  public boolean _isMutable() {
    // True once a write was prepared, or from the start for a new mutable item.
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTextProcessingOptionsSetHome;
  }

  /**
   * The repository id of the wrapped item serves as the primary key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Identical only to another repository wrapper whose item RJSupport judges the same; a
    // bean-mode set never is.
    if (obj instanceof _TextProcessingOptionsSet_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TextProcessingOptionsSet_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both defer to mItem, so they agree, and wrappers of equal items are
    // interchangeable as keys.
    if (obj instanceof _TextProcessingOptionsSet_ReposImpl)
      return mItem.equals(((_TextProcessingOptionsSet_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal needs the mutable item, so a read-only wrapper is prepared first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_TextProcessingOptionsSetHome_ReposImpl.sRepository, mMutableItem, "textProcessingOptionsSet", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }
}
