/*
 * Local EJB view of a parent node of query rules: an id, a name, a node type from
 * QueryParentNodeNodeType (queryRuleSet or queryRuleGroup) and a raw List of child query rule
 * groups. QueryRuleGroup extends this interface, so a group can itself hold further groups.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface QueryParentNode extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  QueryParentNodeNodeType getNodeType() throws EJBException;

  void setNodeType(QueryParentNodeNodeType pNodeType) throws EJBException;

  List getChildQueryRuleGroups() throws EJBException;

  void setChildQueryRuleGroups(List pChildQueryRuleGroups) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(QueryParentNode target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
