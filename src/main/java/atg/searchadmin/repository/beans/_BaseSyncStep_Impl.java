/*
 * Holds the behaviour shared by every BaseSyncStep implementation. It gives the descriptor name
 * and interface class, a constant false for isRemoved that the repository wrapper overrides, and
 * copyTo.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of BaseSyncStep -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _BaseSyncStep_Impl
  implements BaseSyncStep, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "baseSyncStep";}

  public Class _getObjectInterfaceClass() {return BaseSyncStep.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(BaseSyncStep destination) throws EJBException {
    // Only stepOption and syncStepType are copied, each passed as the source's own wrapper object.
    destination.setStepOption(getStepOption());
    destination.setSyncStepType(getSyncStepType());
  }
}
