/*
 * Declares a named set of text processing options as an EJB local object. It carries creation and
 * last-modified dates, a description, a level, a project id and a map of its options.
 * Repository-backed sets follow the same prepareInstanceForWrite and writeInstance cycle as single
 * options.
 */
package atg.searchadmin.repository.beans.tpo;

import java.util.Date;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TextProcessingOptionsSet extends EJBLocalObject {
  Date getCreated() throws EJBException;

  void setCreated(Date pCreated) throws EJBException;

  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  TextProcessingOptionsSetLevel getLevel() throws EJBException;

  void setLevel(TextProcessingOptionsSetLevel pLevel) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  String getProjectId() throws EJBException;

  void setProjectId(String pProjectId) throws EJBException;

  /**
   * Has no setter: the implementation derives the map through TextProcessingOptionsSetMethods
   * rather than storing it.
   */
  Map getOptions() throws EJBException;

  boolean isRemoved() throws EJBException;

  /**
   * Copies the stored properties onto target, but not the id.
   */
  void copyTo(TextProcessingOptionsSet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
