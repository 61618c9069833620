/*
 * Declares a named macro as a local EJB object holding an id, a name and a definition string, with
 * the same copyTo, write and mutability members as the other bean interfaces here.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TopicMacro extends EJBLocalObject {
  String getDefinition() throws EJBException;

  void setDefinition(String pDefinition) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TopicMacro target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
