/*
 * Local EJB view of a group of query rules that is also a QueryParentNode. It inherits id, name,
 * node type and child groups, and adds child rules, its own parent node, a seq and three read-only
 * getters: getQueryRules returns an int, while getQueryRuleGroupParentNode and getParentNodeType
 * return strings. It carries two copyTo overloads, one for each interface.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryRuleGroup extends EJBLocalObject, QueryParentNode {
  List getChildQueryRules() throws EJBException;

  void setChildQueryRules(List pChildQueryRules) throws EJBException;

  QueryParentNode getParentNode() throws EJBException;

  void setParentNode(QueryParentNode pParentNode) throws EJBException;

  int getSeq() throws EJBException;

  void setSeq(int pSeq) throws EJBException;

  int getQueryRules() throws EJBException;

  String getQueryRuleGroupParentNode() throws EJBException;

  String getParentNodeType() throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryRuleGroup target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
