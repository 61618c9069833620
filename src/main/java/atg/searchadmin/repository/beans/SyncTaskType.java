/*
 * Declares the local EJB view of a sync task type. It has an enum value, an id, a name and an
 * untyped list of sync steps, plus the same isRemoved, copyTo, writeInstance,
 * prepareInstanceForWrite and _isMutable methods as the other bean interfaces here.
 */
package atg.searchadmin.repository.beans;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Every method except _isMutable declares EJBException. copyTo takes another SyncTaskType, and the
 * enum property uses SyncTaskTypeEnum.
 */
public interface SyncTaskType
    extends EJBLocalObject
{

  //-------------------------------------

  public SyncTaskTypeEnum getEnum()
    throws EJBException;

   //-------------------------------------

   public void setEnum(SyncTaskTypeEnum pEnum)
    throws EJBException;

   //-------------------------------------

  public String getId()
    throws EJBException;

   //-------------------------------------

   public void setId(String pId)
    throws EJBException;

   //-------------------------------------

  public String getName()
    throws EJBException;

   //-------------------------------------

   public void setName(String pName)
    throws EJBException;

   //-------------------------------------

  public List getSyncSteps()
    throws EJBException;

   //-------------------------------------

   public void setSyncSteps(List pSyncSteps)
    throws EJBException;

   //-------------------------------------

  public boolean isRemoved()
    throws EJBException;

   //-------------------------------------
   
   public void copyTo(SyncTaskType pSource)
     throws EJBException;

   //-------------------------------------

   public void writeInstance()
     throws EJBException;
   
   //-------------------------------------

   public void prepareInstanceForWrite()
     throws EJBException;

   //-------------------------------------

   public boolean _isMutable();


}



/* ***** EOF ***** */
