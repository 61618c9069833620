package atg.searchadmin.repository.beans;

import atg.searchadmin.repository.beans.pv.QueuedTask_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of QueuedTask -- these are the methods that are implemented the same way regardless of whether the implementation is
 * for the beans-only or repository mode.
 */
public abstract class _QueuedTask_Impl
  implements QueuedTask_PV, Serializable {

  /**
   * This is always false here. The repository implementation overrides it to ask the item.
   */
  public boolean isRemoved() throws EJBException   { return false; }

  public String _getItemDescriptorName() {return "queuedTask";}

  public Class _getObjectInterfaceClass() {return QueuedTask.class;}

  /**
   * The id is not copied, so the destination keeps its own identity and gets only baseSyncTaskId,
   * qtime and state.
   */
  public void copyTo(QueuedTask destination) throws EJBException{
    destination.setBaseSyncTaskId(getBaseSyncTaskId());
    destination.setQtime(getQtime());
    destination.setState(getState());
  }

}
