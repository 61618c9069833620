/*
 * Declares one text processing option as an EJB local object, with a name, the options set that
 * owns it and an array of string values read and written through getters and setters. A
 * repository-backed implementation is made writable by prepareInstanceForWrite before changes, and
 * its changes are stored by writeInstance.
 */
package atg.searchadmin.repository.beans.tpo;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TextProcessingOptionBase extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  TextProcessingOptionsSet getOptionsSet() throws EJBException;

  void setOptionsSet(TextProcessingOptionsSet pOptionsSet) throws EJBException;

  String[] getValues() throws EJBException;

  void setValues(String[] pValues) throws EJBException;

  boolean isRemoved() throws EJBException;

  /**
   * Copies every property except the id onto target.
   */
  void copyTo(TextProcessingOptionBase target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
