/*
 * Declares the local EJB view of a single sync task. It extends BaseSyncTask as well as
 * EJBLocalObject. It exposes audit data as a Map, the base sync task both by id and as an object,
 * start and end timestamps, an error count, a SearchIndex and a SyncTaskStatus. Every method
 * except _isMutable declares EJBException.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;

import java.sql.Timestamp;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * getBaseSyncTaskId returns the base task as an id string, and getBaseSyncTask returns it as an
 * object. The status property takes the SyncTaskStatus singletons.
 */
public interface SyncTask
    extends EJBLocalObject, BaseSyncTask
{

  //-------------------------------------

  public Map getAuditData()
    throws EJBException;

   //-------------------------------------

   public void setAuditData(Map pAuditData)
    throws EJBException;

   //-------------------------------------

  public String getBaseSyncTaskId()
    throws EJBException;

   //-------------------------------------

   public void setBaseSyncTaskId(String pBaseSyncTaskId)
    throws EJBException;

   //-------------------------------------

  public Timestamp getEndTime()
    throws EJBException;

   //-------------------------------------

   public void setEndTime(Timestamp pEndTime)
    throws EJBException;

   //-------------------------------------

  public int getErrorCount()
    throws EJBException;

  /**
   * The error count is a primitive int and so can never be null. This flag, which the setter's
   * parameter calls pErrorCountHasBeenSet, tells whether a count has been set at all. That lets a
   * real 0 be told apart from no value.
   */
  public boolean getHasErrorCount()
    throws EJBException;

   //-------------------------------------

   public void setErrorCount(int pErrorCount)
    throws EJBException;

   /**
    * This interface sets the flag separately from setErrorCount and does not tie the two together.
    * Whether setting the count also sets the flag is up to the implementation.
    */
   public void setHasErrorCount(boolean pErrorCountHasBeenSet)
    throws EJBException;

   //-------------------------------------

  public String getId()
    throws EJBException;

   //-------------------------------------

   public void setId(String pId)
    throws EJBException;

   //-------------------------------------

  public SearchIndex getIndex()
    throws EJBException;

   //-------------------------------------

   public void setIndex(SearchIndex pIndex)
    throws EJBException;

   //-------------------------------------

  public Timestamp getStartTime()
    throws EJBException;

   //-------------------------------------

   public void setStartTime(Timestamp pStartTime)
    throws EJBException;

   //-------------------------------------

  public SyncTaskStatus getStatus()
    throws EJBException;

   //-------------------------------------

   public void setStatus(SyncTaskStatus pStatus)
    throws EJBException;

   //-------------------------------------

  public boolean isRemoved()
    throws EJBException;

   //-------------------------------------
   
   public void copyTo(SyncTask pSource)
     throws EJBException;

   //-------------------------------------

   public void writeInstance()
     throws EJBException;
   
   //-------------------------------------

   public void prepareInstanceForWrite()
     throws EJBException;

   //-------------------------------------

   public boolean _isMutable();

   //-------------------------------------

  public BaseSyncTask getBaseSyncTask()
    throws EJBException;

}



/* ***** EOF ***** */
