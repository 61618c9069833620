/*
 * Declares the local bean contract of a query rule set: a QueryParentNode that adds a description
 * and a last-modified date, plus the shared copy, write and mutability calls; instances come from
 * QueryRuleSetHome.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryRuleSet extends EJBLocalObject, QueryParentNode {
  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryRuleSet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
