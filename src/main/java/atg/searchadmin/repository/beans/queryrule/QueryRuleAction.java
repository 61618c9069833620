/*
 * Local EJB view of one query rule action: action and language strings, an enabled flag read
 * through isEnabled, and an id. It also has copyTo, a removal check and the write-control calls
 * shared by the other beans here.
 */
package atg.searchadmin.repository.beans.queryrule;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryRuleAction extends EJBLocalObject {
  String getAction() throws EJBException;

  void setAction(String pAction) throws EJBException;

  boolean isEnabled() throws EJBException;

  void setEnabled(boolean pEnabled) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryRuleAction target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
