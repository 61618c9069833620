/*
 * Wraps one searchProject RepositoryItem as a SearchProject bean, reading each stored property
 * from the item through RJSupport. Writes go through a separate mutable item. mMutableItem stays
 * null until prepareInstanceForWrite obtains it, so every setter, writeInstance and remove calls
 * that method first. writeInstance hands the mutable item to RJSupport and passes the
 * newly-created flag once. Identity, equality and hashing all go through mItem, and
 * getEJBLocalHome returns the shared searchProject home of SearchAdminRepositoryHomes.reposImpl.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of SearchProject: its properties are those of a searchProject item of
 * the repository.
 */
public class _SearchProject_ReposImpl extends _SearchProject_Impl implements SearchProject, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item as found or created; it is never reassigned after construction, and every getter
   * reads from it.
   */
  RepositoryItem mItem;
  /**
   * Null until a write has been prepared; _isMutable reports exactly this.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set at construction and cleared by the first successful writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _SearchProject_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item that is not a MutableRepositoryItem leaves mMutableItem null, so its first write
    // goes through prepareInstanceForWrite like any stored item.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    // Appends the wrapped item so that log output shows which repository item the bean stands for.
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  /**
   * Accepts any property name, including ones without a typed getter. The raw value comes back
   * unwrapped, unlike getCustomizationDataSelections, which wraps its elements.
   */
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Passes a null class name, where the typed setters pass the SearchProject interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public byte[] getCachedCustomizations() throws EJBException {
    // The cast is unchecked; a stored value of another type throws ClassCastException here.
    return (byte[]) RJSupport.getPropertyValue(mItem, "cachedCustomizations");
  }

  public void setCachedCustomizations(byte[] pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "cachedCustomizations", "atg.searchadmin.repository.beans.SearchProject");
  }

  public SearchIndex getCurrentIndex() throws EJBException {
    return (SearchIndex) RJSupport.getPropertyValue(mItem, "currentIndex");
  }

  public void setCurrentIndex(SearchIndex pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "currentIndex", "atg.searchadmin.repository.beans.SearchProject");
  }

  public List getCustomizationDataSelections() throws EJBException {
    // Elements come back through RJSupport.wrapList with the base customization-data-selection
    // home's factory, so callers get beans rather than raw items.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "customizationDataSelections"), _BaseCustomizationDataSelectionHome_ReposImpl.sFactory);
  }

  public void setCustomizationDataSelections(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "customizationDataSelections", "atg.searchadmin.repository.beans.SearchProject");
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.SearchProject");
  }

  public ExtraConfig getExtraConfig() throws EJBException {
    // A referenced extraConfig item is wrapped by _ExtraConfigHome_ReposImpl's factory; the setter
    // takes the bean as it is.
    return (ExtraConfig) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "extraConfig"), _ExtraConfigHome_ReposImpl.sFactory);
  }

  public void setExtraConfig(ExtraConfig pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "extraConfig", "atg.searchadmin.repository.beans.SearchProject");
  }

  public boolean isForceFullIndex() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "forceFullIndex"));
  }

  public void setForceFullIndex(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // toObject boxes the primitive, because property values are set as objects.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "forceFullIndex", "atg.searchadmin.repository.beans.SearchProject");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.SearchProject");
  }

  public SearchIndex getIndex() throws EJBException {
    return (SearchIndex) RJSupport.getPropertyValue(mItem, "index");
  }

  public void setIndex(SearchIndex pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "index", "atg.searchadmin.repository.beans.SearchProject");
  }

  public Timestamp getLastModified() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.SearchProject");
  }

  public int getMinInactiveIndexes() throws EJBException {
    // toInt converts the stored value. An int cannot show that no value is stored, which is why
    // NMostRecentlySync and syncLastnDays also have getHas methods.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "minInactiveIndexes"));
  }

  public void setMinInactiveIndexes(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "minInactiveIndexes", "atg.searchadmin.repository.beans.SearchProject");
  }

  public int getNMostRecentlySync() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "NMostRecentlySync"));
  }

  public boolean getHasNMostRecentlySync() throws EJBException {
    // Reads the raw value: null means the property has no value, which getNMostRecentlySync cannot
    // express.
    return RJSupport.getPropertyValue(mItem, "NMostRecentlySync") != null;
  }

  public void setNMostRecentlySync(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "NMostRecentlySync", "atg.searchadmin.repository.beans.SearchProject");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasNMostRecentlySync(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "NMostRecentlySync", "atg.searchadmin.repository.beans.SearchProject");
    }
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.SearchProject");
  }

  public boolean isNoContent() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "noContent"));
  }

  public void setNoContent(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "noContent", "atg.searchadmin.repository.beans.SearchProject");
  }

  public Set getSearchEnvironments() throws EJBException {
    return (Set) RJSupport.getPropertyValue(mItem, "searchEnvironments");
  }

  public void setSearchEnvironments(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "searchEnvironments", "atg.searchadmin.repository.beans.SearchProject");
  }

  public Map getSharedContentSourceIdToTargetIds() throws EJBException {
    // Goes through RJSupport.wrapMap with _ContentSourceTargetIdsHome_ReposImpl's factory, in the
    // same way the list and single references are wrapped with their own factories.
    return RJSupport.wrapMap(RJSupport.getPropertyValue(mItem, "sharedContentSourceIdToTargetIds"), _ContentSourceTargetIdsHome_ReposImpl.sFactory);
  }

  public void setSharedContentSourceIdToTargetIds(Map pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sharedContentSourceIdToTargetIds", "atg.searchadmin.repository.beans.SearchProject");
  }

  public int getSyncLastnDays() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "syncLastnDays"));
  }

  public boolean getHasSyncLastnDays() throws EJBException {
    // Null means syncLastnDays has no value, as with getHasNMostRecentlySync.
    return RJSupport.getPropertyValue(mItem, "syncLastnDays") != null;
  }

  public void setSyncLastnDays(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "syncLastnDays", "atg.searchadmin.repository.beans.SearchProject");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasSyncLastnDays(boolean pHas) throws EJBException {
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "syncLastnDays", "atg.searchadmin.repository.beans.SearchProject");
    }
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Asks RJSupport about the item itself, replacing the base class's constant false.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Prepares first, so a bean that has only been read still has a mutable item to write.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_SearchProjectHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.SearchProject");
    // Cleared after the call, so later writes pass false. If RJSupport.writeInstance throws, the
    // flag stays set and a retry still passes true.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check keeps an existing mutable item, so repeated setter calls reuse it instead of
    // preparing another.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SearchProjectHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.SearchProject");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Comes from the shared SearchAdminRepositoryHomes.reposImpl rather than from a home built by
    // this bean.
    return SearchAdminRepositoryHomes.reposImpl.mSearchProjectHome;
  }

  /**
   * The key is the item's repository id, obtained from the item rather than through the id
   * property that getId reads.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Delegates to RJSupport.isSameInstance, while equals uses RepositoryItem.equals; a bean of
    // any other class never matches in either.
    if (obj instanceof _SearchProject_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_SearchProject_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _SearchProject_ReposImpl)
      return mItem.equals(((_SearchProject_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal needs the mutable item, so one is prepared first as for any write.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SearchProjectHome_ReposImpl.sRepository, mMutableItem, "searchProject", "atg.searchadmin.repository.beans.SearchProject");
  }
}
