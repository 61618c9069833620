/*
 * Declares the local EJB view of a customization data selection. It adds only an id and the shared
 * persistence methods to what BaseCustomizationDataSelection supplies.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * copyTo takes another instance of this same type. _isMutable is the only method that declares no
 * EJBException.
 */
public interface SyncTaskCustomizationDataSelection
    extends EJBLocalObject, BaseCustomizationDataSelection
{

  //-------------------------------------

  public String getId()
    throws EJBException;

   //-------------------------------------

   public void setId(String pId)
    throws EJBException;

   //-------------------------------------

  public boolean isRemoved()
    throws EJBException;

   //-------------------------------------
   
   public void copyTo(SyncTaskCustomizationDataSelection pSource)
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
