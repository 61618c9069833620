/*
 * Declares a weighted text pattern as a local EJB object. It holds a pattern string with its
 * language, a groups string, an int weight, an enabled flag and an id. It also shares the copyTo,
 * isRemoved, write and mutability members of the other bean interfaces here.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TopicPattern extends EJBLocalObject {
  boolean isEnabled() throws EJBException;

  void setEnabled(boolean pEnabled) throws EJBException;

  String getGroups() throws EJBException;

  void setGroups(String pGroups) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  String getPattern() throws EJBException;

  void setPattern(String pPattern) throws EJBException;

  int getWeight() throws EJBException;

  void setWeight(int pWeight) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TopicPattern target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
