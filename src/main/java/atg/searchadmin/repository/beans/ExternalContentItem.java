/*
 * Local EJB view of an external content item recorded against a content source adapter, with a
 * name, a name hash, a generation number and a timestamp.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ExternalContentItem extends EJBLocalObject {
  ContentSourceAdapter getContentSourceAdapter() throws EJBException;

  void setContentSourceAdapter(ContentSourceAdapter contentSourceAdapter) throws EJBException;

  /**
   * Generation number and timestamp are both Strings, so any comparison or ordering on them is
   * textual unless callers parse them first.
   */
  String getGenerationNumber() throws EJBException;

  void setGenerationNumber(String generationNumber) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  String getName() throws EJBException;

  void setName(String name) throws EJBException;

  String getNamehash() throws EJBException;

  void setNamehash(String namehash) throws EJBException;

  String getTimestamp() throws EJBException;

  void setTimestamp(String timestamp) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ExternalContentItem target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
