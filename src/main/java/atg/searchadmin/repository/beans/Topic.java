/*
 * Declares a topic tree node as a local EJB object. Each topic links to a parent and an ordered
 * list of children, and carries lists of macros and patterns, a sequence number, a name, a display
 * name and a description. isTopicSet and getAncestorsIncludingTopicSet let callers test the node
 * kind and walk upward through its ancestors. It shares the copyTo, writeInstance,
 * prepareInstanceForWrite and _isMutable members of the other bean interfaces here.
 */
package atg.searchadmin.repository.beans;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface Topic extends EJBLocalObject {
  List getChildren() throws EJBException;

  void setChildren(List pChildren) throws EJBException;

  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  String getDisplayName() throws EJBException;

  void setDisplayName(String pDisplayName) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  List getMacros() throws EJBException;

  void setMacros(List pMacros) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  /**
   * Only a getter is declared, so the node type can't be changed through this interface.
   */
  TopicNodeType getNodeType() throws EJBException;

  Topic getParent() throws EJBException;

  void setParent(Topic pParent) throws EJBException;

  List getPatterns() throws EJBException;

  void setPatterns(List pPatterns) throws EJBException;

  int getTopicSequence() throws EJBException;

  void setTopicSequence(int pTopicSequence) throws EJBException;

  boolean isTopicSet() throws EJBException;

  Collection getAncestorsIncludingTopicSet() throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(Topic target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
