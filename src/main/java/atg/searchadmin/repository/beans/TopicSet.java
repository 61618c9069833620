/*
 * Declares a topic set as a Topic with a language and a last-modified date. It redeclares
 * isRemoved and the write members and adds a copyTo that takes another TopicSet.
 */
package atg.searchadmin.repository.beans;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TopicSet extends EJBLocalObject, Topic {
  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TopicSet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
