/*
 * Wraps one baseSyncTask repository item as a BaseSyncTask bean. Each typed getter reads a named
 * property from the item, and each setter writes one. Reads always go to mItem. Every write first
 * calls prepareInstanceForWrite, which gets mMutableItem once from RJSupport and keeps it for all
 * later writes. Properties that hold other items come back wrapped by the factories of the related
 * repository homes, for example content sources, sync steps and the search project. writeInstance
 * saves the changes and remove deletes the item through the mutable form, both against the
 * repository held by _BaseSyncTaskHome_ReposImpl. Equality, hash code and primary key all follow
 * the wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.pv.BaseSyncTask_PV;

import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of BaseSyncTask: its properties are those of a baseSyncTask item of
 * the repository.
 */
public class _BaseSyncTask_ReposImpl extends _BaseSyncTask_Impl implements BaseSyncTask_PV, RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  /**
   * Every getter reads from this item. Within this class it is assigned only in the constructor.
   */
  RepositoryItem mItem;
  /**
   * Writable form of the item. It stays null until the first write, unless the item arrived newly
   * created and mutable; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set at construction and handed to RJSupport.writeInstance, so the first write can treat the
   * item as new.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _BaseSyncTask_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // For an existing item, or for a new item that is not a MutableRepositoryItem, mMutableItem
    // stays null here and the first prepareInstanceForWrite fills it in.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    // The item's own text is appended in brackets after the superclass text, so the log shows
    // which repository item backs the bean.
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  /**
   * Generic read by property name, with no wrapping, for callers that do not use the typed
   * getters.
   */
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    // Unlike the typed setters, this passes null where they pass the bean interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public BaseSyncTaskBaseType getBaseType() throws EJBException {
    // The raw stored value is mapped to its enumeration constant through
    // BaseSyncTaskBaseType.sInstanceByValue. The trailing strings name the enumeration type, the
    // property and the bean interface.
    return (BaseSyncTaskBaseType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "baseType"), BaseSyncTaskBaseType.sInstanceByValue, "atg.searchadmin.repository.beans.BaseSyncTaskBaseType", "baseType", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public void setBaseType(BaseSyncTaskBaseType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the constant's mValue rather than the constant itself, so getBaseType can map it
    // back. A null argument stores null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "baseType", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public Set getContentSourceSetSelections() throws EJBException {
    // Each element is wrapped by the content source home's factory, so callers see ContentSource
    // beans rather than raw items.
    return RJSupport.wrapSet(RJSupport.getPropertyValue(mItem, "contentSourceSetSelections"), _ContentSourceHome_ReposImpl.sFactory);
  }

  public void setContentSourceSetSelections(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "contentSourceSetSelections", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public Set getCustomDataSelections() throws EJBException {
    // Elements are wrapped by the factory of _BaseCustomizationDataSelectionHome_ReposImpl.
    return RJSupport.wrapSet(RJSupport.getPropertyValue(mItem, "customDataSelections"), _BaseCustomizationDataSelectionHome_ReposImpl.sFactory);
  }

  public void setCustomDataSelections(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "customDataSelections", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public ExtraConfig getExtraConfig() throws EJBException {
    // The single referenced item is wrapped by the ExtraConfig home's factory.
    return (ExtraConfig) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "extraConfig"), _ExtraConfigHome_ReposImpl.sFactory);
  }

  public void setExtraConfig(ExtraConfig pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "extraConfig", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public String getId() throws EJBException {
    // Read like any other property. getPrimaryKey uses mItem.getRepositoryId() instead.
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public boolean isIncludeAllContentSources() throws EJBException {
    // Converts the stored value through RJSupport.toBoolean. Use getHasIncludeAllContentSources to
    // tell whether a value is stored at all.
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "includeAllContentSources"));
  }

  public boolean getHasIncludeAllContentSources() throws EJBException {
    // For example, after setHasIncludeAllContentSources(false) the stored value is null, so this
    // returns false.
    return RJSupport.getPropertyValue(mItem, "includeAllContentSources") != null;
  }

  public void setIncludeAllContentSources(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // The primitive is boxed through RJSupport.toObject before it is stored.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "includeAllContentSources", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasIncludeAllContentSources(boolean pHas) throws EJBException {
    // Only the false case writes. Passing true returns without calling prepareInstanceForWrite, so
    // it never makes the wrapper mutable.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "includeAllContentSources", "atg.searchadmin.repository.beans.BaseSyncTask");
    }
  }

  public boolean isIncludeAllCustomData() throws EJBException {
    // Works like isIncludeAllContentSources, but on the includeAllCustomData property.
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "includeAllCustomData"));
  }

  public boolean getHasIncludeAllCustomData() throws EJBException {
    // Returns false once setHasIncludeAllCustomData(false) has stored null.
    return RJSupport.getPropertyValue(mItem, "includeAllCustomData") != null;
  }

  public void setIncludeAllCustomData(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "includeAllCustomData", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasIncludeAllCustomData(boolean pHas) throws EJBException {
    // Passing true changes nothing and leaves mMutableItem as it was.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "includeAllCustomData", "atg.searchadmin.repository.beans.BaseSyncTask");
    }
  }

  public Set getLogicalPartitions() throws EJBException {
    // Returned as stored, with no wrapping factory, unlike the selection sets above.
    return (Set) RJSupport.getPropertyValue(mItem, "logicalPartitions");
  }

  public void setLogicalPartitions(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "logicalPartitions", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public boolean isPauseIndexing() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "pauseIndexing"));
  }

  public void setPauseIndexing(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "pauseIndexing", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public Set getSearchEnvironmentSelections() throws EJBException {
    // Also returned unwrapped, as stored.
    return (Set) RJSupport.getPropertyValue(mItem, "searchEnvironmentSelections");
  }

  public void setSearchEnvironmentSelections(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "searchEnvironmentSelections", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public SearchProject getSearchProject() throws EJBException {
    // Wrapped through the search project home's factory.
    return (SearchProject) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "searchProject"), _SearchProjectHome_ReposImpl.sFactory);
  }

  public void setSearchProject(SearchProject pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "searchProject", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public SearchIndex getSourceIndex() throws EJBException {
    // Cast directly to SearchIndex, with no factory.
    return (SearchIndex) RJSupport.getPropertyValue(mItem, "sourceIndex");
  }

  public void setSourceIndex(SearchIndex pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "sourceIndex", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public String getSubname() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "subname");
  }

  public void setSubname(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "subname", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public List getSyncSteps() throws EJBException {
    // List elements are wrapped by the sync step home's factory.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "syncSteps"), _BaseSyncStepHome_ReposImpl.sFactory);
  }

  public void setSyncSteps(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncSteps", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public SyncTaskType getTaskType() throws EJBException {
    // Wrapped through the task type home's factory.
    return (SyncTaskType) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "taskType"), _SyncTaskTypeHome_ReposImpl.sFactory);
  }

  public void setTaskType(SyncTaskType pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "taskType", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public EJBLocalHome _getBeanHome() {
    // Returns the home from SearchAdminRepositoryHomes.beanImpl, whereas getEJBLocalHome returns
    // the one from reposImpl.
    return SearchAdminRepositoryHomes.beanImpl.mBaseSyncTaskHome;
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Replaces the superclass answer by asking RJSupport about the wrapped item.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Gets a mutable item first, so saving works even when no setter was called.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_BaseSyncTaskHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.BaseSyncTask");
    // Cleared only after RJSupport.writeInstance returns. If that call throws, the flag stays true
    // and a retry still passes true.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means RJSupport is asked at most once, once a call succeeds; all later
    // setters reuse the stored mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_BaseSyncTaskHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.BaseSyncTask");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseSyncTaskHome;
  }

  /**
   * The key is the repository id of the wrapped item, not the id property read by getId.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance. Any other EJBLocalObject type,
    // including null, gives false.
    if (obj instanceof _BaseSyncTask_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_BaseSyncTask_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Two wrappers are equal when their items are equal, which keeps equals consistent with
    // hashCode.
    if (obj instanceof _BaseSyncTask_ReposImpl)
      return mItem.equals(((_BaseSyncTask_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // The item is removed through its mutable form, so removal first makes this wrapper mutable.
    // "baseSyncTask" names the item descriptor.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_BaseSyncTaskHome_ReposImpl.sRepository, mMutableItem, "baseSyncTask", "atg.searchadmin.repository.beans.BaseSyncTask");
  }
}
