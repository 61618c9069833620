/*
 * Wraps one queryParentNode repository item as a QueryParentNode bean; the home's factory builds
 * it for any item it does not map to a rule set or rule group bean. Getters read mItem. Setters,
 * writeInstance and remove first obtain a writable copy through prepareInstanceForWrite and write
 * there, reaching the repository through the home's static sRepository. The node type is stored as
 * the raw value of a QueryParentNodeNodeType and mapped back to the constant on read.
 */
package atg.searchadmin.repository.beans.queryrule;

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
 * The repository implementation of QueryParentNode: its properties are those of a queryParentNode item of
 * the repository.
 */
public class _QueryParentNode_ReposImpl extends _QueryParentNode_Impl implements QueryParentNode, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item as read; getters, equality, hash code and primary key all use it.
   */
  RepositoryItem mItem;
  /**
   * Non-null means writable: set at construction for a new mutable item, otherwise on the first
   * write.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _QueryParentNode_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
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
    // Must run before the set, since mMutableItem can be null until then; the null last argument
    // is the one difference from the typed setters.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }

  public QueryParentNodeNodeType getNodeType() throws EJBException {
    // Looks the stored raw value up in QueryParentNodeNodeType.sInstanceByValue and returns the
    // matching constant.
    return (QueryParentNodeNodeType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "nodeType"), QueryParentNodeNodeType.sInstanceByValue, "atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType", "nodeType", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }

  public void setNodeType(QueryParentNodeNodeType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the constant's mValue, the same value the getter maps back; a null constant is stored
    // as null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "nodeType", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }

  public List getChildQueryRuleGroups() throws EJBException {
    // Wraps the stored list with the parent node factory, so each child comes back as a rule group
    // bean when its descriptor is queryRuleGroup.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "childQueryRuleGroups"), _QueryParentNodeHome_ReposImpl.sFactory);
  }

  public void setChildQueryRuleGroups(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "childQueryRuleGroups", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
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
    // mNewlyCreated tells RJSupport whether this is the item's first write.
    RJSupport.writeInstance(_QueryParentNodeHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
    // Not reached if the write throws, so the flag survives a failed write.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The writable copy is fetched once and reused by every later setter and write.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_QueryParentNodeHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Reading reposImpl loads QueryRuleRepositoryHomes, which builds every repository home if that
    // has not happened yet.
    return QueryRuleRepositoryHomes.reposImpl.mQueryParentNodeHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Anything not of this class, null included, is never identical; matching items are compared
    // with RJSupport.isSameInstance.
    if (obj instanceof _QueryParentNode_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_QueryParentNode_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Uses the item's equals, matching hashCode below, which also uses only the item.
    if (obj instanceof _QueryParentNode_ReposImpl)
      return mItem.equals(((_QueryParentNode_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the writable copy, so it is prepared even if nothing was set.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_QueryParentNodeHome_ReposImpl.sRepository, mMutableItem, "queryParentNode", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }
}
