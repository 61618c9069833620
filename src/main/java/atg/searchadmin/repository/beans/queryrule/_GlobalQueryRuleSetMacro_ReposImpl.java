/*
 * Wraps one globalQueryRuleSetMacro repository item as a GlobalQueryRuleSetMacro bean. Getters
 * read mItem. Every setter, writeInstance and remove first calls prepareInstanceForWrite, which
 * obtains a writable copy once and keeps it in mMutableItem, and then writes there. Writes reach
 * the repository through the home's static sRepository, so a home must have been built before the
 * first write.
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
 * The repository implementation of GlobalQueryRuleSetMacro: its properties are those of a globalQueryRuleSetMacro item of
 * the repository.
 */
public class _GlobalQueryRuleSetMacro_ReposImpl extends _GlobalQueryRuleSetMacro_Impl implements GlobalQueryRuleSetMacro, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item as read; getters, equals, hashCode and the primary key all use it.
   */
  RepositoryItem mItem;
  /**
   * Non-null means writable: set at construction for a new mutable item, otherwise on the first
   * write.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * True while a transient item has not been written; writeInstance clears it.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _GlobalQueryRuleSetMacro_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A transient item that is already mutable is written to directly, with no copy to prepare.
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
    // Must come first, since mMutableItem can still be null; the null last argument below is the
    // one difference from the typed setters.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getDefinition() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "definition");
  }

  public void setDefinition(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "definition", "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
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
    RJSupport.writeInstance(_GlobalQueryRuleSetMacroHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
    // Not reached if the write throws, so a failed write keeps the flag for the next attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Fetches the writable copy only once; later setters and writes reuse it.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_GlobalQueryRuleSetMacroHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // Reading reposImpl loads QueryRuleRepositoryHomes, which builds all repository homes if that
    // has not happened yet.
    return QueryRuleRepositoryHomes.reposImpl.mGlobalQueryRuleSetMacroHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Anything not of this class, null included, is never identical.
    if (obj instanceof _GlobalQueryRuleSetMacro_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_GlobalQueryRuleSetMacro_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Uses the item's own equals, matching hashCode, which also depends only on the item.
    if (obj instanceof _GlobalQueryRuleSetMacro_ReposImpl)
      return mItem.equals(((_GlobalQueryRuleSetMacro_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the writable copy, so one is prepared even if no property was ever set.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_GlobalQueryRuleSetMacroHome_ReposImpl.sRepository, mMutableItem, "globalQueryRuleSetMacro", "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
  }
}
