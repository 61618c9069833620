/*
 * Local EJB view of one query rule: an id and a name, the QueryRuleGroup it belongs to, raw Lists
 * of rule actions and rule patterns, and an int seq. The Lists are untyped, so this interface does
 * not fix their element types.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryRule extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  QueryRuleGroup getQueryRuleGroup() throws EJBException;

  void setQueryRuleGroup(QueryRuleGroup pQueryRuleGroup) throws EJBException;

  List getRuleActions() throws EJBException;

  void setRuleActions(List pRuleActions) throws EJBException;

  List getRulePatterns() throws EJBException;

  void setRulePatterns(List pRulePatterns) throws EJBException;

  int getSeq() throws EJBException;

  void setSeq(int pSeq) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryRule target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
