/*
 * Wraps one topicPattern repository item so it can be used as a TopicPattern local object. Every
 * getter reads from the wrapped item. Every setter first makes sure a writable item exists, then
 * writes to that writable item. writeInstance commits the changes and passes the newly-created
 * flag to RJSupport exactly once. Equality, hash code and primary key all come from the wrapped
 * item, so two wrappers around the same item behave as the same object.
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
 * The repository implementation of TopicPattern: its properties are those of a topicPattern item of
 * the repository.
 */
public class _TopicPattern_ReposImpl extends _TopicPattern_Impl implements TopicPattern, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item every getter reads from; primary key, equals and hashCode are also taken from it, so
   * it must not be null.
   */
  RepositoryItem mItem;
  /**
   * Stays null until the first write is prepared, unless the constructor already set it for a new
   * mutable item. Setters, writeInstance and remove all write through this field, never through
   * mItem.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * True only until the first writeInstance; it is the flag handed to RJSupport.writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _TopicPattern_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Both conditions must hold for the item to be writable at once. Example: an existing item
    // wrapped with false leaves mMutableItem null, so _isMutable() is false until the first setter
    // prepares it.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }

  @Override
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  /**
   * Generic access by property name with no type conversion; callers must cast the result
   * themselves.
   */
  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    // Must run first, because mMutableItem may still be null here.
    prepareInstanceForWrite();
    // Passes null where the typed setters pass the interface's class name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public boolean isEnabled() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "enabled"));
  }

  public void setEnabled(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // The primitive is boxed with toObject before it is stored; isEnabled reverses this with
    // toBoolean.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "enabled", "atg.searchadmin.repository.beans.TopicPattern");
  }

  public String getGroups() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "groups");
  }

  public void setGroups(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "groups", "atg.searchadmin.repository.beans.TopicPattern");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.TopicPattern");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.TopicPattern");
  }

  public String getPattern() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "pattern");
  }

  public void setPattern(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "pattern", "atg.searchadmin.repository.beans.TopicPattern");
  }

  public int getWeight() throws EJBException {
    // The stored object is turned back into a primitive int by RJSupport.toInt, matching the
    // boxing done in setWeight.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "weight"));
  }

  public void setWeight(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "weight", "atg.searchadmin.repository.beans.TopicPattern");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Overrides the base version, which always answers false, so removal state comes from the item
    // itself.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Guarantees the writable item exists, so committing works even if no setter was called first.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_TopicPatternHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.TopicPattern");
    // Cleared after the commit. Example: the first call on a new item passes true, and a second
    // call passes false.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Only the first call fetches a writable item; later calls reuse it. Because of this guard,
    // the mMutableItem argument passed below is always null.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TopicPatternHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.TopicPattern");
  }

  /**
   * True after any setter, writeInstance or remove, or from construction for a new mutable item.
   */
  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Looks up the shared home registry instead of keeping a reference in this object.
    return SearchAdminRepositoryHomes.reposImpl.mTopicPatternHome;
  }

  /**
   * The key is the repository id of the read-side item.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  /**
   * Unlike equals, this uses RJSupport.isSameInstance. Any object that is not this wrapper type
   * gives false.
   */
  public boolean isIdentical(EJBLocalObject obj) {
    if (obj instanceof _TopicPattern_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TopicPattern_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _TopicPattern_ReposImpl)
      return mItem.equals(((_TopicPattern_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal needs the writable item, so it is prepared first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_TopicPatternHome_ReposImpl.sRepository, mMutableItem, "topicPattern", "atg.searchadmin.repository.beans.TopicPattern");
  }
}
