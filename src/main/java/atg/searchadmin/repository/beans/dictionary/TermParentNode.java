/*
 * Contract shared by Term and TermDictionary, so either can be the parent of a term. It covers the
 * children list, id and name, a read-only nodeType that tells the two kinds apart, and the common
 * write protocol.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TermParentNode extends EJBLocalObject {
  List getChildren() throws EJBException;

  void setChildren(List pChildren) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  /**
   * There is no matching setter; the node type is only read.
   */
  TermParentNodeNodeType getNodeType() throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TermParentNode target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
