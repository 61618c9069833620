/*
 * Wraps one synonym repository item as a Synonym bean. Every getter reads its property from mItem
 * through RJSupport. Every setter first calls prepareInstanceForWrite to get a mutable item and
 * then writes to mMutableItem. Changes are stored by writeInstance, which also clears the
 * newly-created flag. Writes and removal use the static repository of _SynonymHome_ReposImpl, and
 * the home returned is the one held by SearchAdminRepositoryHomes.reposImpl.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of Synonym: its properties are those of a synonym item of
 * the repository.
 */
public class _Synonym_ReposImpl extends _Synonym_Impl implements Synonym, RepositoryItemWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * mItem is the item every read uses, and equality, hashing and the primary key are based on it.
   * It is assigned only in the constructor.
   */
  RepositoryItem mItem;
  /**
   * mMutableItem stays null until the item is first made writable, and it is then reused for every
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
  _Synonym_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new item that is already mutable skips prepareInstanceForWrite. Any other item stays
    // read-only until the first setter, writeInstance or remove asks for a mutable version.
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
    // This passes null where the typed setters pass the interface name, and it checks nothing
    // about the property name.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public String getLanguage() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "language");
  }

  public void setLanguage(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "language", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public String getPartOfSpeech() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "partOfSpeech");
  }

  public void setPartOfSpeech(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "partOfSpeech", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public String getPhraseType() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "phraseType");
  }

  public void setPhraseType(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "phraseType", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public String getRelationship() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "relationship");
  }

  public void setRelationship(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "relationship", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public int getWeight() throws EJBException {
    // The stored weight is an object and may be null. RJSupport.toInt turns it into the int the
    // interface returns, so use getHasWeight to tell an absent weight from a stored one.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "weight"));
  }

  public boolean getHasWeight() throws EJBException {
    // This checks the raw property rather than the int. After setHasWeight(false) the property is
    // null and this returns false.
    return RJSupport.getPropertyValue(mItem, "weight") != null;
  }

  public void setWeight(int pValue) throws EJBException {
    prepareInstanceForWrite();
    // The int is boxed by RJSupport.toObject before it is stored.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "weight", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasWeight(boolean pHas) throws EJBException {
    // setHasWeight(true) does nothing, because there is no value it could restore. Only false
    // writes, and it stores null in weight.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "weight", "atg.searchadmin.repository.beans.dictionary.Synonym");
    }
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
    // The item is made writable first if no setter has done so, so writing an untouched wrapper
    // still reaches RJSupport.writeInstance.
    RJSupport.writeInstance(_SynonymHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.dictionary.Synonym");
    // The flag is cleared only after the write returns. If the write throws, the next
    // writeInstance reports the item as new again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The mutable item is fetched once and kept. Later calls find it set and return at once, so
    // each setter can call this freely.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_SynonymHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.dictionary.Synonym");
  }

  public boolean _isMutable() {
    // This is true once a setter, writeInstance, remove or the constructor (for a new mutable
    // item) has set mMutableItem.
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    // The home comes from the shared SearchAdminRepositoryHomes.reposImpl, not from this object.
    return SearchAdminRepositoryHomes.reposImpl.mSynonymHome;
  }

  /**
   * This reads the item's repository id directly, not the id property that getId reads.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Only another _Synonym_ReposImpl can be identical, and RJSupport decides whether the two
    // wrapped items are the same instance.
    if (obj instanceof _Synonym_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_Synonym_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Two separate wrappers are equal when their items are equal. hashCode uses the same item,
    // which keeps the two methods consistent.
    if (obj instanceof _Synonym_ReposImpl)
      return mItem.equals(((_Synonym_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal needs the mutable item, so the item is made writable first. Afterwards the wrapper
    // keeps its item, and isRemoved asks RJSupport about it.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_SynonymHome_ReposImpl.sRepository, mMutableItem, "synonym", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }
}
