/*
 * Supplies the SyncStepType behaviour that every implementation shares: a fixed item-descriptor
 * name and interface class, an isRemoved default of false, and copyTo. copyTo moves properties
 * only through the interface's getters and setters, so it can copy between any two
 * implementations.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of SyncStepType -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SyncStepType_Impl
  implements SyncStepType, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Always false at this level; the repository subclass overrides it to ask its wrapped item.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncStepType";}

  public Class _getObjectInterfaceClass() {return SyncStepType.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SyncStepType destination) throws EJBException {
    destination.setAvailableOptions(getAvailableOptions());
    destination.setEnum(getEnum());
    destination.setName(getName());
    destination.setSuperStepEnum(getSuperStepEnum());
  }
}
