/*
 * Wraps a topicMacro repository item as a TopicMacro. Reads go to mItem, while writes need
 * mMutableItem, which prepareInstanceForWrite fills on demand through the home's shared
 * repository. writeInstance then commits the mutable item and tells the repository once whether it
 * is new. Equality, hash code and primary key all come from the wrapped item, so two wrappers over
 * the same item are interchangeable.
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
 * The repository implementation of TopicMacro: its properties are those of a topicMacro item of
 * the repository.
 */
public class _TopicMacro_ReposImpl extends _TopicMacro_Impl implements TopicMacro, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  RepositoryItem mItem;
  /**
   * Null until the item has been prepared for writing; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _TopicMacro_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // An item that is not new, or is not a MutableRepositoryItem, leaves mMutableItem null until
    // prepareInstanceForWrite supplies one.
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
   * Generic write by property name; unlike the typed setters, it passes no interface name to
   * RJSupport.
   */
  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getDefinition() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "definition");
  }

  public void setDefinition(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "definition", "atg.searchadmin.repository.beans.TopicMacro");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.TopicMacro");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.TopicMacro");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Preparing first guarantees there is a mutable item to write even if no setter has run.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_TopicMacroHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.TopicMacro");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // RJSupport is asked only when nothing has been prepared yet, so a series of setters reuses
    // the same mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TopicMacroHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.TopicMacro");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mTopicMacroHome;
  }

  /**
   * Taken from the wrapped item's repository id rather than from the id property that getId reads.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Only another _TopicMacro_ReposImpl can be identical; any other EJBLocalObject gives false.
    if (obj instanceof _TopicMacro_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TopicMacro_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both delegate to mItem, so they stay consistent; any object that is not
    // this wrapper type compares unequal.
    if (obj instanceof _TopicMacro_ReposImpl)
      return mItem.equals(((_TopicMacro_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal also works on the mutable item, so removing a read-only wrapper first prepares it
    // for writing.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_TopicMacroHome_ReposImpl.sRepository, mMutableItem, "topicMacro", "atg.searchadmin.repository.beans.TopicMacro");
  }
}
