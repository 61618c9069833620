/*
 * Wraps one facetSetMapping repository item. Reads go straight to that item. Before any write,
 * prepareInstanceForWrite obtains a mutable item, which set, writeInstance and remove all require.
 * Persisting and removing go through the repository held in
 * _FacetSetMappingHome_ReposImpl.sRepository, so that home must have been constructed first.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The repository implementation of FacetSetMapping: its properties are those of a facetSetMapping item of
 * the repository.
 */
public class _FacetSetMapping_ReposImpl extends _FacetSetMapping_Impl implements FacetSetMapping, RepositoryItemWrapper, RJRepositoryObject {

  private static final long serialVersionUID = 1L;

  /**
   * The read-only view used by all getters; set once in the constructor.
   */
  RepositoryItem mItem;
  /**
   * The writable view; it stays null until the item is newly created or prepareInstanceForWrite
   * fills it.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Passed to RJSupport.writeInstance so the first write can treat the item as new; cleared after
   * that write.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  /**
   * Used by the factory: a newly created item is writable from the start.
   */
  _FacetSetMapping_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a newly created mutable item is writable at once; otherwise the writable view is
    // fetched lazily on the first write.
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
    // Must run first, or mMutableItem could still be null when the value is set.
    prepareInstanceForWrite();
    // Unlike the typed setters, this passes null as the class name.
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }

  public String getFacetId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "facetId");
  }

  public void setFacetId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "facetId", "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }

  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }

  public void setId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "id", "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }

  public String getMapping() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "mapping");
  }

  public void setMapping(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "mapping", "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }

  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mFacetSetMappingHome;
  }

  @Override
  public boolean isRemoved() throws EJBException {
    return RJSupport.isRemoved(mItem);
  }

  /**
   * The newly-created flag is passed once and then cleared.
   */
  public void writeInstance() throws EJBException {
    // Makes sure a writable item exists before writing.
    prepareInstanceForWrite();
    RJSupport.writeInstance(_FacetSetMappingHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.facets.FacetSetMapping");
    // Cleared after the write, so a later write does not pass the new-item flag again.
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // The lookup runs only once; later calls keep the existing writable view.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_FacetSetMappingHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }

  public boolean _isMutable() {
    // True for a newly created mutable item or after prepareInstanceForWrite; false before any
    // write on a loaded item.
    return mMutableItem != null;
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mFacetSetMappingHome;
  }

  /**
   * The primary key is the wrapped item's repository id.
   */
  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
    // Compares the wrapped items through RJSupport.isSameInstance; any other wrapper type is never
    // identical.
    if (obj instanceof _FacetSetMapping_ReposImpl)
      return RJSupport.isSameInstance(mItem, ((_FacetSetMapping_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality uses the items' own equals, while isIdentical uses RJSupport.isSameInstance; both
    // are false for other types.
    if (obj instanceof _FacetSetMapping_ReposImpl)
      return mItem.equals(((_FacetSetMapping_ReposImpl) obj).mItem);
    else
      return false;
  }

  @Override
  public int hashCode() {return mItem.hashCode();}

  public void remove() throws RemoveException {
    // A writable item is obtained first, because removeInstance is given mMutableItem.
    prepareInstanceForWrite();
    RJSupport.removeInstance(_FacetSetMappingHome_ReposImpl.sRepository, mMutableItem, "facetSetMapping", "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }
}
