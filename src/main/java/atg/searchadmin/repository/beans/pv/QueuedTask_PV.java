package atg.searchadmin.repository.beans.pv;

import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.beans.QueuedTaskState;

import java.sql.Timestamp;

import javax.ejb.EJBException;

/**
 * Private-view interface for QueuedTask.
 *
 */
public interface QueuedTask_PV
  extends QueuedTask
{
  /**
   *
   * @return See the corresponding method without the _PV suffix.
   */
  String getBaseSyncTaskId()
    throws EJBException;

  /**
   *
   * @param pBaseSyncTaskId See the corresponding method without the _PV suffix.
   */
  void setBaseSyncTaskId(String pBaseSyncTaskId)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  String getId()
    throws EJBException;

  /**
   *
   * @param pId See the corresponding method without the _PV suffix.
   */
  void setId(String pId)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  Timestamp getQtime()
    throws EJBException;

  /**
   *
   * @param pQtime See the corresponding method without the _PV suffix.
   */
  void setQtime(Timestamp pQtime)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  QueuedTaskState getState()
    throws EJBException;

  /**
   *
   * @param pState See the corresponding method without the _PV suffix.
   */
  void setState(QueuedTaskState pState)
    throws EJBException;

  // -------------------------------------

  boolean isRemoved()
    throws EJBException;


  /**
   *
   * @param pQueuedTask the task to copy the values to
   */
  void copyTo(QueuedTask pQueuedTask)
    throws EJBException;


  /**
   * writeInstance and prepareInstanceForWrite report failures through the unchecked EJBException,
   * the same as the accessors above.
   */
  void writeInstance()
    throws EJBException;


  void prepareInstanceForWrite()
    throws EJBException;


  /**
   * _isMutable declares no exception at all, so callers can query it without any EJBException
   * handling.
   */
  boolean _isMutable();
}
