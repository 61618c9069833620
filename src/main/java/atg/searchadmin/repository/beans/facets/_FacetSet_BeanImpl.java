/*
 * Holds a facet set in plain fields for beans-only mode, extending the base-facet bean with
 * description, lastModified and a mappings list. copyTo passes the base type, name and these three
 * values to any FacetSet. The home getters link to the bean and repository facet-set homes in
 * SearchAdminRepositoryHomes.
 */
package atg.searchadmin.repository.beans.facets;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The bean implementation of FacetSet for the BeansOnly mode.
 */
public class _FacetSet_BeanImpl extends _BaseFacet_BeanImpl
  implements FacetSet {

  private static final long serialVersionUID = 1L;

  /** description property value */
  String mDescription;

  /** lastModified property value */
  Date mLastModified;

  /** mappings property value */
  List mMappings = new ArrayList();

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String value) {
    mDescription = value;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date value) {
    mLastModified = value;
  }

  public List getMappings() {
    // Returns the held list itself, so a caller's changes to it change this bean.
    return mMappings;
  }

  public void setMappings(List value) {
    // Keeps the caller's list as given, including null.
    mMappings = value;
  }

  @Override
  public String _getItemDescriptorName() {return "facetSet";}

  public void copyTo(FacetSet destination) throws EJBException {
    destination.setBaseFacetType(getBaseFacetType());
    destination.setName(getName());
    destination.setDescription(getDescription());
    destination.setLastModified(getLastModified());
    // Passes the same list object along; a beans-only destination stores that reference, so both
    // beans then share one list.
    destination.setMappings(getMappings());
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mFacetSetHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mFacetSetHome;
  }
}
