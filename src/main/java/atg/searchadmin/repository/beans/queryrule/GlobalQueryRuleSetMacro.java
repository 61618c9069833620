/*
 * Local EJB view of a global query rule set macro: id, name and definition strings with getters
 * and setters, plus copyTo into another macro, a removal check and the write-control calls.
 */
package atg.searchadmin.repository.beans.queryrule;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface GlobalQueryRuleSetMacro extends EJBLocalObject {
  String getDefinition() throws EJBException;

  void setDefinition(String pDefinition) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(GlobalQueryRuleSetMacro target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
