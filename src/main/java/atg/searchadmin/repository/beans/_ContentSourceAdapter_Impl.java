/*
 * Shared behaviour of ContentSourceAdapter beans: the item descriptor name and interface class, a
 * default isRemoved of false that the repository wrapper overrides, and copyTo.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of ContentSourceAdapter -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _ContentSourceAdapter_Impl
  implements ContentSourceAdapter, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "contentSourceAdapter";}

  public Class _getObjectInterfaceClass() {return ContentSourceAdapter.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(ContentSourceAdapter destination) throws EJBException {
    // Each value is read from this bean and then set on the destination, in this order. In the
    // repository wrapper, every setter makes the destination mutable first.
    destination.setExtraConfig(getExtraConfig());
    destination.setHandlingService(getHandlingService());
    destination.setName(getName());
    destination.setParent(getParent());
  }
}
