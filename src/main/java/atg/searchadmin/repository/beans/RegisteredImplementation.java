/*
 * Declares a local EJB view of a registered-implementation record. Its six string properties are
 * exposed through getter/setter pairs, each of which may throw EJBException. It also declares
 * calls for removal status, copying into another instance, preparing and writing the instance, and
 * a mutability check.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface RegisteredImplementation extends EJBLocalObject {
  public String getDescription()
    throws EJBException;
    
  public void setDescription(String pDescription)
    throws EJBException;

  public String getName()
    throws EJBException;
    
  public void setName(String pName)
    throws EJBException;

  public String getClassLoader()
    throws EJBException;
    
  public void setClassLoader(String pClassLoader)
    throws EJBException;

  public String getClassName()
    throws EJBException;
    
  public void setClassName(String pClassName)
    throws EJBException;

  public String getId()
    throws EJBException;
    
  public void setId(String pId)
    throws EJBException;

  public String getInterface()
    throws EJBException;
    
  public void setInterface(String pInterface)
    throws EJBException;


  public boolean isRemoved() throws EJBException;
  public void copyTo(RegisteredImplementation pDest) throws EJBException;
  public void writeInstance() throws EJBException;
  public void prepareInstanceForWrite() throws EJBException;

  public boolean _isMutable();
}
