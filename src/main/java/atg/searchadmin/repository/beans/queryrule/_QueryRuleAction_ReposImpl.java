/*
 * Wraps one queryRuleAction repository item as a QueryRuleAction bean. Every getter reads straight
 * from the wrapped item, and every setter writes through a mutable item that
 * prepareInstanceForWrite obtains on the first write and then reuses. writeInstance and remove use
 * the repository held in the static field of _QueryRuleActionHome_ReposImpl, so that home must be
 * constructed before either runs. Equality, hashing, identity and the primary key all come from
 * the wrapped item.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of QueryRuleAction: its properties are those of a queryRuleAction item of
 * the repository.
 */
public class _QueryRuleAction_ReposImpl extends _QueryRuleAction_Impl implements QueryRuleAction, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item every getter reads; set once in the constructor and never replaced.
   */
  RepositoryItem mItem;
  /**
   * Stays null until the first write unless the item arrived new and already mutable; _isMutable
   * reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set by the factory from whether the item is transient.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _QueryRuleAction_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item that is not a MutableRepositoryItem leaves mMutableItem null, so the first setter
    // still goes through prepareInstanceForWrite.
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
    // The generic setter passes null where the typed setters pass the bean interface name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getAction() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "action");
  }

  public void setAction(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "action", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }

  public boolean isEnabled() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "enabled"));
  }

  public void setEnabled(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    // The primitive is boxed with RJSupport.toObject before it is stored, the reverse of the
    // RJSupport.toBoolean conversion in isEnabled.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "enabled", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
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
    RJSupport.writeInstance(_QueryRuleActionHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
    // Reached only when the write call returns normally; if it throws, the flag stays set and the
    // next writeInstance passes it again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The guard makes repeated setters reuse one mutable item, and it also means the mMutableItem
    // passed below is always null.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_QueryRuleActionHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return QueryRuleRepositoryHomes.reposImpl.mQueryRuleActionHome;
  }

  /**
   * The wrapped item's repository id serves as the primary key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Any other EJBLocalObject, including a different bean type over the same item, is never
    // identical.
    if (obj instanceof _QueryRuleAction_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_QueryRuleAction_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Delegating both equals and hashCode to the wrapped item keeps them consistent; null or
    // another type gives false.
    if (obj instanceof _QueryRuleAction_ReposImpl)
      return mItem.equals(((_QueryRuleAction_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the mutable item, so one may be obtained here first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_QueryRuleActionHome_ReposImpl.sRepository, mMutableItem, "queryRuleAction", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }
}
