/*
 * Wraps one repository item as a TermParentNode bean and is the base of the term and dictionary
 * wrappers. Reads always go to mItem and writes always go to mMutableItem, which
 * prepareInstanceForWrite fills on first use. writeInstance stores the changes and clears the
 * newly-created flag. Write and remove use _TermParentNodeHome_ReposImpl.sRepository and the
 * TermParentNode type name, and subclasses inherit all of this. Related nodes are wrapped through
 * that home's factory, so each comes back as the bean type its descriptor calls for.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of TermParentNode: its properties are those of a termParentNode item of
 * the repository.
 */
public class _TermParentNode_ReposImpl extends _TermParentNode_Impl implements TermParentNode, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * mItem is used by every read and by equality, hashing and the primary key. It is assigned only
   * in the constructor.
   */
  RepositoryItem mItem;
  /**
   * mMutableItem is null until the item is first made writable, and it is then reused for every
   * later write.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * mNewlyCreated is handed to RJSupport.writeInstance and cleared once a write returns.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _TermParentNode_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable skips prepareInstanceForWrite. Any other item stays
    // read-only until a setter, writeInstance or remove asks for a mutable version.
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
    // This passes null as the type name and does no check on the property name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public List getChildren() throws EJBException {
    // Each child item is wrapped by the parent-node factory, so a child that is a term comes back
    // as a _Term_ReposImpl rather than a plain node.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "children"), _TermParentNodeHome_ReposImpl.sFactory);
  }

  public void setChildren(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // The caller's list goes to RJSupport as given, and this method does no wrapping or unwrapping
    // of its own.
    RJSupport.setPropertyValue(mMutableItem, pValue, "children", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }

  public TermParentNodeNodeType getNodeType() throws EJBException {
    // The stored value is mapped to a TermParentNodeNodeType through its sInstanceByValue table.
    // This class offers no setter for nodeType.
    return (TermParentNodeNodeType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "nodeType"), TermParentNodeNodeType.sInstanceByValue, "atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType", "nodeType", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }

  @Override
  public boolean isRemoved() throws EJBException {
    // This replaces the base class's fixed false by asking RJSupport about the wrapped item.
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // The item is made writable first if needed, so even an untouched wrapper reaches
    // RJSupport.writeInstance.
    RJSupport.writeInstance(_TermParentNodeHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.dictionary.TermParentNode");
    // The flag is cleared only after the write returns. If the write throws, the next
    // writeInstance reports the item as new again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The mutable item is fetched once. Later calls find it set and return at once.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_TermParentNodeHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Subclasses override this to return their own home.
    return SearchAdminRepositoryHomes.reposImpl.mTermParentNodeHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Because the test is on this class, a term wrapper and a plain node wrapper of the same item
    // can be identical. RJSupport decides whether the two items are the same instance.
    if (obj instanceof _TermParentNode_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_TermParentNode_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Wrappers are equal when their items are equal, whatever subclass each wrapper is. hashCode
    // uses the same item, which keeps the two methods consistent.
    if (obj instanceof _TermParentNode_ReposImpl)
      return mItem.equals(((_TermParentNode_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    prepareInstanceForWrite();
    // Removal needs the mutable item, so the item is made writable first. The descriptor name
    // passed is termParentNode even when a subclass calls this.
    RJSupport.removeInstance(_TermParentNodeHome_ReposImpl.sRepository, mMutableItem, "termParentNode", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }
}
