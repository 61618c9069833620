/*
 * Holds the ContentSource behaviour that needs no repository: the descriptor name, the interface
 * class, a default isRemoved of false, the derived docset prefix and copyTo. getDocsetPrefix hands
 * the flag and this bean to the single static ContentSourceMethods instance that every
 * ContentSource bean shares.
 */
package atg.searchadmin.repository.beans;

import atg.searchadmin.repository.beans.methods.ContentSourceMethods;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of ContentSource -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _ContentSource_Impl
  implements ContentSource, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "contentSource";}

  public Class _getObjectInterfaceClass() {return ContentSource.class;}

  /** The derived properties, computed by ContentSourceMethods. */
  static ContentSourceMethods sMethods = new ContentSourceMethods();

  public String getDocsetPrefix(Boolean forceContentType) throws EJBException {
    return sMethods.getDocsetPrefix(forceContentType, this);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(ContentSource destination) throws EJBException {
    destination.setExtraConfig(getExtraConfig());
    destination.setContentSourceAdapter(getContentSourceAdapter());
    destination.setCustomizationDataSelections(getCustomizationDataSelections());
    destination.setDocSetSubPath(getDocSetSubPath());
    // forceContentType is copied before hasForceContentType. When the source has no value, the
    // second call clears whatever the first wrote. Reversing the two calls would let the boolean
    // overwrite the cleared state.
    destination.setForceContentType(isForceContentType());
    destination.setHasForceContentType(getHasForceContentType());
    destination.setLastModified(getLastModified());
    destination.setMembers(getMembers());
    destination.setName(getName());
    destination.setParent(getParent());
    destination.setParentLogicalPartition(getParentLogicalPartition());
    destination.setSharedId(getSharedId());
    destination.setType(getType());
  }
}
