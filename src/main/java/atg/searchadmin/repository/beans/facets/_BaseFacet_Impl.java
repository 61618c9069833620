/*
 * Base BaseFacet behaviour for both modes: the item descriptor name, childFacets delegated to one
 * static FacetMethods, and copyTo. copyTo uses only the interface getters and setters, so the
 * destination may be of either mode.
 */
package atg.searchadmin.repository.beans.facets;

import atg.searchadmin.repository.service.methods.FacetMethods;

import java.io.Serializable;
import java.util.Set;

import javax.ejb.EJBException;

/**
 * Implementation of BaseFacet -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _BaseFacet_Impl
  implements BaseFacet, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "baseFacet";}

  public Class _getObjectInterfaceClass() {return BaseFacet.class;}

  /** The derived properties, computed by FacetMethods. */
  static FacetMethods sMethods = new FacetMethods();

  public Set getChildFacets() throws EJBException {
    // The single static FacetMethods serves every instance, so the facet itself is passed in on
    // each call.
    return sMethods.getChildFacets(this);
  }

  public void setChildFacets(Set pChildFacets) throws EJBException {
    sMethods.setChildFacets(this, pChildFacets);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(BaseFacet destination) throws EJBException {
    // Example: copying from a facet named "Color" of type facet sets both values on the
    // destination, leaving its id and children as they were.
    destination.setBaseFacetType(getBaseFacetType());
    destination.setName(getName());
  }
}
