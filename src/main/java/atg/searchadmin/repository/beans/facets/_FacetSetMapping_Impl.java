/*
 * Base for both mapping implementations. It fixes the item descriptor name and interface class,
 * and reports the object as never removed unless a subclass overrides that. copyTo reads through
 * the getters and writes through the destination's setters, so it works between beans-only and
 * repository objects in either direction.
 */
package atg.searchadmin.repository.beans.facets;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of FacetSetMapping -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _FacetSetMapping_Impl
  implements FacetSetMapping, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "facetSetMapping";}

  public Class _getObjectInterfaceClass() {return FacetSetMapping.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(FacetSetMapping destination) throws EJBException {
    // Only facetId and mapping are copied; id is skipped, so the destination keeps its own
    // identity.
    destination.setFacetId(getFacetId());
    destination.setMapping(getMapping());
  }
}
