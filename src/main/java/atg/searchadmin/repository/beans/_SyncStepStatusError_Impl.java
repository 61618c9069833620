/*
 * Supplies the SyncStepStatusError behaviour that does not depend on storage: the descriptor name,
 * the interface class, a default not-removed answer, and copyTo. copyTo moves seven properties
 * through the interface's getters and setters.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of SyncStepStatusError -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _SyncStepStatusError_Impl
  implements SyncStepStatusError, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncStepStatusError";}

  public Class _getObjectInterfaceClass() {return SyncStepStatusError.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(SyncStepStatusError destination) throws EJBException {
    // Values are read from this bean and set on the destination one at a time, so a setter that
    // throws leaves the destination partly copied.
    destination.setCause(getCause());
    destination.setContentId(getContentId());
    destination.setErrorMessage(getErrorMessage());
    destination.setOccurredTime(getOccurredTime());
    destination.setResponse(getResponse());
    destination.setSyncStepStatus(getSyncStepStatus());
    destination.setType(getType());
  }
}
