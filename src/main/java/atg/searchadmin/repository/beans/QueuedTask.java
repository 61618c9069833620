/*
 * Local EJB view of an entry in a task queue, holding a queued time and a QueuedTaskState.
 */
package atg.searchadmin.repository.beans;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueuedTask extends EJBLocalObject {
  /**
   * Refers to its base sync task by an id string rather than a BaseSyncTask reference, so the task
   * itself has to be resolved through other code.
   */
  String getBaseSyncTaskId() throws EJBException;

  void setBaseSyncTaskId(String baseSyncTaskId) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  Timestamp getQtime() throws EJBException;

  void setQtime(Timestamp qtime) throws EJBException;

  QueuedTaskState getState() throws EJBException;

  void setState(QueuedTaskState state) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueuedTask target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
