/*
 * Holds the ContentSourceTargetIds behaviour that needs no repository: the item-descriptor name,
 * the interface class, a default isRemoved of false that the repository subclass overrides, and
 * copyTo.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of ContentSourceTargetIds -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _ContentSourceTargetIds_Impl
  implements ContentSourceTargetIds, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "contentSourceTargetIds";}

  public Class _getObjectInterfaceClass() {return ContentSourceTargetIds.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(ContentSourceTargetIds destination) throws EJBException {
    // Each value goes through a destination setter, so a repository-backed destination obtains its
    // writable item on this first call.
    destination.setIndexId(getIndexId());
    destination.setSearchProject(getSearchProject());
    destination.setSharedContentSourceId(getSharedContentSourceId());
    destination.setSharedLogicalPartitionId(getSharedLogicalPartitionId());
  }
}
