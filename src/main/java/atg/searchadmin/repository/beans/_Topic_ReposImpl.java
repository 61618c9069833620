/*
 * Wraps one topic repository item as a Topic local object. Scalar getters read from the wrapped
 * item. Reference and list properties are turned into wrapper objects through the factories of the
 * topic, topic macro and topic pattern homes. As in the other wrappers, setters obtain a writable
 * item lazily, and writeInstance commits it and clears the newly-created flag. _TopicSet_ReposImpl
 * extends this class and shares all of its state.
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
 * The repository implementation of Topic: its properties are those of a topic item of
 * the repository.
 */
public class _Topic_ReposImpl extends _Topic_Impl implements Topic, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Source of all reads and of identity; subclasses read it directly.
   */
  RepositoryItem mItem;
  /**
   * Null until a write is prepared, unless the constructor set it for a new mutable item.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set by the factory (from isTransient in the topic set home) and cleared by writeInstance.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _Topic_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Both conditions must hold; otherwise the first setter asks RJSupport for a writable item.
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

  public List getChildren() throws EJBException {
    // Each call wraps the stored list afresh, so the elements returned are new Topic wrapper
    // objects every time.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "children"), _TopicHome_ReposImpl.sFactory);
  }

  public void setChildren(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // The list goes to RJSupport as given; any unwrapping of the Topic objects is left to
    // RJSupport.
    RJSupport.setPropertyValue(mMutableItem, pValue, "children", "atg.searchadmin.repository.beans.Topic");
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.Topic");
  }

  public String getDisplayName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "displayName");
  }

  public void setDisplayName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "displayName", "atg.searchadmin.repository.beans.Topic");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.Topic");
  }

  public List getMacros() throws EJBException {
    // Macros are wrapped by the topic macro home's factory.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "macros"), _TopicMacroHome_ReposImpl.sFactory);
  }

  public void setMacros(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "macros", "atg.searchadmin.repository.beans.Topic");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.Topic");
  }

  public TopicNodeType getNodeType() throws EJBException {
    // Read-only here, since this class has no setter. The stored value is mapped to a shared
    // TopicNodeType through its by-value table.
    return (TopicNodeType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "nodeType"), TopicNodeType.sInstanceByValue, "atg.searchadmin.repository.beans.TopicNodeType", "nodeType", "atg.searchadmin.repository.beans.Topic");
  }

  public Topic getParent() throws EJBException {
    // A single reference is wrapped with wrapItem; the factory turns a null item into a null
    // result.
    return (Topic) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "parent"), _TopicHome_ReposImpl.sFactory);
  }

  public void setParent(Topic pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "parent", "atg.searchadmin.repository.beans.Topic");
  }

  public List getPatterns() throws EJBException {
    // Patterns become _TopicPattern_ReposImpl wrappers through that home's factory.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "patterns"), _TopicPatternHome_ReposImpl.sFactory);
  }

  public void setPatterns(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "patterns", "atg.searchadmin.repository.beans.Topic");
  }

  public int getTopicSequence() throws EJBException {
    // Converts the stored object to int; setTopicSequence boxes the value with toObject.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "topicSequence"));
  }

  public void setTopicSequence(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "topicSequence", "atg.searchadmin.repository.beans.Topic");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // Overrides the base default of false.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // Commits through the topic home's repository, passing the newly-created flag.
    RJSupport.writeInstance(_TopicHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.Topic");
    // Cleared after the commit, so only the first commit is treated as a creation.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Guard: only the first write fetches a writable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TopicHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.Topic");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Subclasses override this to point at their own home.
    return SearchAdminRepositoryHomes.reposImpl.mTopicHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Subclass instances pass this check too, so a topic wrapper and a topic set wrapper around
    // the same item can be identical.
    if (obj instanceof _Topic_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_Topic_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Compares the wrapped items, so two separate wrappers of one item are equal.
    if (obj instanceof _Topic_ReposImpl)
      return mItem.equals(((_Topic_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    // Needs the writable item, which is why it is prepared above.
    RJSupport.removeInstance(_TopicHome_ReposImpl.sRepository, mMutableItem, "topic", "atg.searchadmin.repository.beans.Topic");
  }
}
