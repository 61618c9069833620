/*
 * Declares the local EJB view of a sync step type. It has an id, a name, a list of available
 * options, and two enum-typed properties, each with a getter and a setter. The remaining methods
 * are isRemoved, copyTo, writeInstance, prepareInstanceForWrite and _isMutable, with the same
 * shape as in the other bean interfaces here.
 */
package atg.searchadmin.repository.beans;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Every method except _isMutable declares EJBException. The enum properties use SyncStepTypeEnum
 * and SyncStepTypeSuperStepEnum, and the options list is untyped.
 */
public interface SyncStepType
    extends EJBLocalObject
{

  //-------------------------------------

  public List getAvailableOptions()
    throws EJBException;

   //-------------------------------------

   public void setAvailableOptions(List pAvailableOptions)
    throws EJBException;

   //-------------------------------------

  public SyncStepTypeEnum getEnum()
    throws EJBException;

   //-------------------------------------

   public void setEnum(SyncStepTypeEnum pEnum)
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

  public SyncStepTypeSuperStepEnum getSuperStepEnum()
    throws EJBException;

   //-------------------------------------

   public void setSuperStepEnum(SyncStepTypeSuperStepEnum pSuperStepEnum)
    throws EJBException;

   //-------------------------------------

  public boolean isRemoved()
    throws EJBException;

   //-------------------------------------
   
   public void copyTo(SyncStepType pSource)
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
