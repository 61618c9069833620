package atg.searchadmin.repository.beans.pv;

import atg.repository.search.routing.beans.SearchIndex;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskStatus;

import java.sql.Timestamp;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Private-view interface for SyncTask.
 *
 */
public interface SyncTask_PV
  extends SyncTask, BaseSyncTask_PV
{
  /**
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Map getAuditData()
    throws EJBException;

  /**
   *
   * @param pAuditData See the corresponding method without the _PV suffix.
   */
  void setAuditData(Map pAuditData)
    throws EJBException;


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
  Timestamp getEndTime()
    throws EJBException;

  /**
   *
   * @param pEndTime See the corresponding method without the _PV suffix.
   */
  void setEndTime(Timestamp pEndTime)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  int getErrorCount()
    throws EJBException;

  /**
   * @return See the corresponding method without the _PV suffix.
   */
  boolean getHasErrorCount()
    throws EJBException;

  /**
   *
   * @param pErrorCount See the corresponding method without the _PV suffix.
   */
  void setErrorCount(int pErrorCount)
    throws EJBException;

  /**
   *
   * @param pHasErrorCount See the corresponding method without the _PV suffix.
   */
  void setHasErrorCount(boolean pHasErrorCount)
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
  SearchIndex getIndex()
    throws EJBException;

  /**
   *
   * @param pIndex See the corresponding method without the _PV suffix.
   */
  void setIndex(SearchIndex pIndex)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  Timestamp getStartTime()
    throws EJBException;

  /**
   *
   * @param pStartTime See the corresponding method without the _PV suffix.
   */
  void setStartTime(Timestamp pStartTime)
    throws EJBException;


  /**
   * @return See the corresponding method without the _PV suffix.
   */
  SyncTaskStatus getStatus()
    throws EJBException;

  /**
   *
   * @param pStatus See the corresponding method without the _PV suffix.
   */
  void setStatus(SyncTaskStatus pStatus)
    throws EJBException;

  // -------------------------------------

  boolean isRemoved()
    throws EJBException;


  /**
   *
   * @param pSyncTask the task to copy the values to
   */
  void copyTo(SyncTask pSyncTask)
    throws EJBException;


  /**
   * Like every accessor in this interface, these write-related members signal failure only through
   * the unchecked EJBException. Callers are not forced to catch anything, so a failing write
   * propagates unless it is handled explicitly.
   */
  void writeInstance()
    throws EJBException;


  void prepareInstanceForWrite()
    throws EJBException;


  /**
   * _isMutable is the one member here that declares no exception. This interface also inherits
   * BaseSyncTask_PV, so members redeclared in both must keep the same signatures. Otherwise the
   * two parent declarations would conflict.
   */
  boolean _isMutable();

  // -------------------------------------
  // RELATIONSHIP METHODS
  // -------------------------------------

  /**
   *
   * @return See the corresponding method without the _PV suffix.
   */
  BaseSyncTask getBaseSyncTask()
    throws EJBException;
}
