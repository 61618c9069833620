/*
 * Shared HistoryData behaviour: the syncTask descriptor name, the HistoryData interface class, a
 * removal check that answers false unless overridden, and a copy that transfers only the sync step
 * statuses list.
 */
package atg.searchadmin.repository.beans;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of HistoryData -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _HistoryData_Impl
  implements HistoryData, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The repository wrapper overrides this to ask the repository.
   */
  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "syncTask";}

  public Class _getObjectInterfaceClass() {return HistoryData.class;}

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(HistoryData destination) throws EJBException {
    destination.setSyncStepStatuses(getSyncStepStatuses());
  }
}
