/*
 * Supplies the SyncTaskType behaviour that every implementation shares: a fixed descriptor name
 * and interface class, an isRemoved default of false, and copyTo. copyTo moves the enum, name and
 * syncSteps only through the interface, so any two implementations can copy into each other.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of SyncTaskType -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SyncTaskType_Impl
  implements SyncTaskType, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Always false at this level; the repository subclass overrides it to ask its wrapped item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncTaskType";}

  public Class _getObjectInterfaceClass() {return SyncTaskType.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SyncTaskType destination) throws EJBException {
    destination.setEnum(getEnum());
    destination.setName(getName());
    destination.setSyncSteps(getSyncSteps());
  }
}
