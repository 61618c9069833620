/*
 * Wraps a facetSet repository item. It reuses the item holding, write preparation and identity
 * logic of _BaseFacet_ReposImpl, through its mItem and mMutableItem fields. Getters read item
 * properties. Setters first call prepareInstanceForWrite, then write to the mutable item. Mappings
 * are read back as FacetSetMapping wrappers built by the facet-set-mapping home's factory.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of FacetSet: its properties are those of a facetSet item of
 * the repository.
 */
public class _FacetSet_ReposImpl extends _BaseFacet_ReposImpl implements FacetSet {

  private static final long serialVersionUID = 1L;

  _FacetSet_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    // Called from _FacetSetHome_ReposImpl.sFactory with the item's transient state as the
    // newly-created flag.
    super(pItem, pNewlyCreated);
  }

  public String getDescription() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "description");
  }

  public void setDescription(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "description", "atg.searchadmin.repository.beans.facets.FacetSet");
  }

  public Date getLastModified() throws EJBException {
    return (Date) RJSupport.getPropertyValue(mItem, "lastModified");
  }

  public void setLastModified(Date pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "lastModified", "atg.searchadmin.repository.beans.facets.FacetSet");
  }

  public List getMappings() throws EJBException {
    // Each stored element is wrapped by _FacetSetMappingHome_ReposImpl.sFactory, so callers get
    // FacetSetMapping objects rather than raw repository items.
    return RJSupport.wrapList(RJSupport.getPropertyValue(mItem, "mappings"), _FacetSetMappingHome_ReposImpl.sFactory);
  }

  public void setMappings(List pValue) throws EJBException {
    prepareInstanceForWrite();
    // The list is handed to RJSupport as given; no unwrapping of FacetSetMapping elements happens
    // here.
    RJSupport.setPropertyValue(mMutableItem, pValue, "mappings", "atg.searchadmin.repository.beans.facets.FacetSet");
  }

  @Override
  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mFacetSetHome;
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mFacetSetHome;
  }

  @Override
  public String _getItemDescriptorName() {return "facetSet";}

  @Override
  public Class _getObjectInterfaceClass() {return FacetSet.class;}

  /**
   * Each getter reads the item, and each destination setter writes; with a repository destination,
   * every setter prepares that item for writing.
   */
  public void copyTo(FacetSet destination) throws EJBException {
    destination.setBaseFacetType(getBaseFacetType());
    destination.setName(getName());
    destination.setDescription(getDescription());
    destination.setLastModified(getLastModified());
    destination.setMappings(getMappings());
  }
}
