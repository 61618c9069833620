/*
 * Wraps a queryRulePattern repository item as a QueryRulePattern bean, reading properties from the
 * wrapped item and writing through a mutable item obtained on the first write. The optional weight
 * is a nullable property: getHasWeight reports whether it is set, setWeight sets it, and
 * setHasWeight(false) clears it. Writes, writeInstance and remove use the repository in the static
 * field of _QueryRulePatternHome_ReposImpl, so that home must be constructed first. Identity,
 * equality and hashing come from the wrapped item.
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
 * The repository implementation of QueryRulePattern: its properties are those of a queryRulePattern item of
 * the repository.
 */
public class _QueryRulePattern_ReposImpl extends _QueryRulePattern_Impl implements QueryRulePattern, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * The item every getter reads; assigned only in the constructor.
   */
  RepositoryItem mItem;
  /**
   * Null until the first write unless a new item was already mutable; _isMutable reports whether
   * it is set.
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
  _QueryRulePattern_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // A new item that is not a MutableRepositoryItem leaves this null, so the first write still
    // goes through prepareInstanceForWrite.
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

  public boolean isEnabled() throws EJBException {
    return RJSupport.toBoolean(RJSupport.getPropertyValue(mItem, "enabled"));
  }

  public void setEnabled(boolean pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "enabled", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public String getGroup() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "group");
  }

  public void setGroup(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "group", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public String getPattern() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "pattern");
  }

  public void setPattern(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "pattern", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public int getWeight() throws EJBException {
    // Reads through RJSupport.toInt; callers that must tell an unset weight from a set one check
    // getHasWeight.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "weight"));
  }

  public boolean getHasWeight() throws EJBException {
    // Reads the same property as getWeight, and null means no weight: after setWeight(3) this
    // returns true, and after setHasWeight(false) it returns false.
    return RJSupport.getPropertyValue(mItem, "weight") != null;
  }

  public void setWeight(int pValue) throws EJBException {
    prepareInstanceForWrite();
    // The int is boxed with RJSupport.toObject, which makes the value non-null and so sets
    // getHasWeight to true.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "weight", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasWeight(boolean pHas) throws EJBException {
    // With true nothing happens and no mutable item is obtained, so the call never starts a write.
    if (!pHas) {
      prepareInstanceForWrite();
      // The stored null is what getHasWeight reads as no weight.
      RJSupport.setPropertyValue(mMutableItem, null, "weight", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
    }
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
    RJSupport.writeInstance(_QueryRulePatternHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
    // Reached only when the write returns normally; after an exception the flag stays set for the
    // next attempt.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The guard means repeated setters reuse one mutable item, and the mMutableItem passed below
    // is always null.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_QueryRulePatternHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return QueryRuleRepositoryHomes.reposImpl.mQueryRulePatternHome;
  }

  /**
   * The wrapped item's repository id serves as the primary key.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Any other EJBLocalObject, even a different bean type over the same item, is never identical.
    if (obj instanceof _QueryRulePattern_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_QueryRulePattern_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // equals and hashCode both delegate to the wrapped item, so they stay consistent; null or
    // another type gives false.
    if (obj instanceof _QueryRulePattern_ReposImpl)
      return mItem.equals(((_QueryRulePattern_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal works on the mutable item, so one may be obtained here first.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_QueryRulePatternHome_ReposImpl.sRepository, mMutableItem, "queryRulePattern", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }
}
