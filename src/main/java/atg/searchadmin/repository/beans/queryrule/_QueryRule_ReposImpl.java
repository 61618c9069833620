/*
 * Exposes one queryRule repository item through the QueryRule bean interface. Every getter reads
 * from mItem through RJSupport. Every setter first calls prepareInstanceForWrite, which gets a
 * mutable item once and keeps it in mMutableItem, and then writes there. writeInstance saves that
 * mutable item to _QueryRuleHome_ReposImpl.sRepository and passes along whether the item is new.
 * Related items come back wrapped by their own home's factory, so callers get beans rather than
 * raw items.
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
 * The repository implementation of QueryRule: its properties are those of a queryRule item of
 * the repository.
 */
public class _QueryRule_ReposImpl extends _QueryRule_Impl implements QueryRule, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Every read goes to this item, and identity, equality, the hash code and the primary key are
   * all based on it.
   */
  RepositoryItem mItem;
  /**
   * This stays null until the wrapper becomes writable. After that every setter writes here, and
   * _isMutable reports whether it has been set.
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
  _QueryRule_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item is used for writing as it is only if it is already mutable; otherwise writing
    // waits for prepareInstanceForWrite. For example, an item built with false keeps mMutableItem
    // null until the first setter runs.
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
    // This generic setter passes a null class name, while the named setters pass the QueryRule
    // interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public QueryRuleGroup getQueryRuleGroup() throws EJBException {
    // The referenced group item is turned into a QueryRuleGroup bean by the parent-node home's
    // factory.
    return (QueryRuleGroup) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "queryRuleGroup"), _QueryParentNodeHome_ReposImpl.sFactory);
  }

  public void setQueryRuleGroup(QueryRuleGroup pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "queryRuleGroup", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public List getRuleActions() throws EJBException {
    // Each action item in the list is wrapped by the action home's factory. getRulePatterns below
    // does the same with the pattern home's factory.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "ruleActions"), _QueryRuleActionHome_ReposImpl.sFactory);
  }

  public void setRuleActions(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "ruleActions", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public List getRulePatterns() throws EJBException {
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "rulePatterns"), _QueryRulePatternHome_ReposImpl.sFactory);
  }

  public void setRulePatterns(List pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "rulePatterns", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public int getSeq() throws EJBException {
    // The stored value is an object converted to an int. setSeq does the reverse through toObject
    // before it writes.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "seq"));
  }

  public void setSeq(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "seq", "atg.searchadmin.repository.beans.queryrule.QueryRule");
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
    RJSupport.writeInstance(_QueryRuleHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.queryrule.QueryRule");
    // The flag is cleared only after the write returns, so a write that throws leaves the flag set
    // for the next attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The null check means only the first call does any work, so every setter, writeInstance and
    // remove share one mutable item.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_QueryRuleHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return QueryRuleRepositoryHomes.reposImpl.mQueryRuleHome;
  }

  /**
   * The key is taken from the item's repository id, not from the id property that getId reads.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // isIdentical asks RJSupport whether both wrappers hold the same item instance, while equals
    // below relies on the item's own equals. A wrapper of another class is never identical or
    // equal.
    if (obj instanceof _QueryRule_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_QueryRule_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof _QueryRule_ReposImpl)
      return mItem.equals(((_QueryRule_ReposImpl) obj).mItem);
    else
      return false;
  }

  /**
   * The hash code is consistent with equals, because both delegate to mItem.
   */
  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // The mutable item is obtained first because removal is passed mMutableItem, not mItem.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_QueryRuleHome_ReposImpl.sRepository, mMutableItem, "queryRule", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }
}
