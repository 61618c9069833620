/*
 * Declares the local EJB view of a sync task definition. It covers the BaseSyncTask it refers to,
 * the caDeploymentTarget and caDeploymentType strings, a description, an enabled flag, a
 * last-modified timestamp and a schedule. Each property has a getter and a setter that may throw
 * EJBException.
 */
package atg.searchadmin.repository.beans;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * The schedule is held as a plain String, and this interface applies no format to it. lastModified
 * uses java.sql.Timestamp.
 */
public interface SyncTaskDefinition
    extends EJBLocalObject
{

  //-------------------------------------

  public BaseSyncTask getBaseSyncTask()
    throws EJBException;

   //-------------------------------------

   public void setBaseSyncTask(BaseSyncTask pBaseSyncTask)
    throws EJBException;

   //-------------------------------------

  public String getCaDeploymentTarget()
    throws EJBException;

   //-------------------------------------

   public void setCaDeploymentTarget(String pCaDeploymentTarget)
    throws EJBException;

   //-------------------------------------

  public String getCaDeploymentType()
    throws EJBException;

   //-------------------------------------

   public void setCaDeploymentType(String pCaDeploymentType)
    throws EJBException;

   //-------------------------------------

  public String getDescription()
    throws EJBException;

   //-------------------------------------

   public void setDescription(String pDescription)
    throws EJBException;

   //-------------------------------------

  public boolean isEnabled()
    throws EJBException;

  /**
   * Enabled is a primitive boolean, so false cannot stand for an absent value. This flag reports
   * whether enabled has been set, as the setter's parameter pEnabledHasBeenSet names it.
   */
  public boolean getHasEnabled()
    throws EJBException;

   //-------------------------------------

   public void setEnabled(boolean pEnabled)
    throws EJBException;

   /**
    * The flag is set separately from setEnabled. This interface leaves it to the implementation to
    * keep the two consistent.
    */
   public void setHasEnabled(boolean pEnabledHasBeenSet)
    throws EJBException;

   //-------------------------------------

  public String getId()
    throws EJBException;

   //-------------------------------------

   public void setId(String pId)
    throws EJBException;

   //-------------------------------------

  public Timestamp getLastModified()
    throws EJBException;

   //-------------------------------------

   public void setLastModified(Timestamp pLastModified)
    throws EJBException;

   //-------------------------------------

  public String getSchedule()
    throws EJBException;

   //-------------------------------------

   public void setSchedule(String pSchedule)
    throws EJBException;

   //-------------------------------------

  public boolean isRemoved()
    throws EJBException;

   //-------------------------------------
   
   public void copyTo(SyncTaskDefinition pSource)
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
