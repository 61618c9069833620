/*
 * Wraps one repository item as a BaseFacet. Reads go straight to the item through RJSupport. Every
 * write first calls prepareInstanceForWrite to get a mutable item and then sets the property on
 * that item. Enumerations are stored as their mValue and mapped back through sInstanceByValue when
 * read. Equality and hash code follow the wrapped item.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of BaseFacet: its properties are those of a baseFacet item of
 * the repository.
 */
public class _BaseFacet_ReposImpl extends _BaseFacet_Impl implements BaseFacet, RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  RepositoryItem mItem;
  /**
   * Null until a write is prepared, unless the wrapper was built newly created around an item that
   * is already mutable; _isMutable reports whether it is set.
   */
  MutableRepositoryItem mMutableItem;
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _BaseFacet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Example: with pNewlyCreated true and a MutableRepositoryItem, mMutableItem is set now; with
    // false it stays null until the first write.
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

  public BaseFacetBaseFacetType getBaseFacetType() throws EJBException {
    // Example: if the item stores "facet", sInstanceByValue maps that string to
    // BaseFacetBaseFacetType.getFacet(), so callers get the shared instance.
    return (BaseFacetBaseFacetType) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "baseFacetType"), BaseFacetBaseFacetType.sInstanceByValue, "atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType", "baseFacetType", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }

  public void setBaseFacetType(BaseFacetBaseFacetType pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the enumeration's mValue rather than the object; a null type is written as null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "baseFacetType", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }

  public Set getChildFacetItems() throws EJBException {
    // Reads the "childFacets" property and wraps each element with the home's factory, so children
    // come back as Facet or FacetSet wrappers according to their descriptor.
    return RJSupport.wrapSet(RJSupport.getPropertyValue(mItem, "childFacets"), _BaseFacetHome_ReposImpl.sFactory);
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }

  public String getName() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "name");
  }

  public void setName(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "name", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }

  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mBaseFacetHome;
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
    RJSupport.writeInstance(_BaseFacetHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.facets.BaseFacet");
    // If RJSupport.writeInstance throws, this line is skipped and the next attempt passes the flag
    // again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Only the first call asks RJSupport for a mutable item. Later calls reuse it, so every write
    // through this wrapper goes to the same mutable item for the wrapper's lifetime.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_BaseFacetHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.facets.BaseFacet");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseFacetHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Identity is decided by RJSupport.isSameInstance on the two wrapped items; any other object,
    // a bean included, is never identical.
    if (obj instanceof _BaseFacet_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_BaseFacet_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Two wrappers are equal when their items are equal, so separate wrappers of one item compare
    // equal and hash alike.
    if (obj instanceof _BaseFacet_ReposImpl)
      return mItem.equals(((_BaseFacet_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // Removal also goes through the mutable item, getting one first if no write has happened yet.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_BaseFacetHome_ReposImpl.sRepository, mMutableItem, "baseFacet", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }
}
