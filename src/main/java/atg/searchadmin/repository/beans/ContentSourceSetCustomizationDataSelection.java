/*
 * Local EJB view of a customization data selection bound to one content source; it adds the
 * content source link to the base selection and an overload of copyTo that takes this type.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ContentSourceSetCustomizationDataSelection
    extends EJBLocalObject, BaseCustomizationDataSelection {
  ContentSource getContentSource() throws EJBException;

  void setContentSource(ContentSource contentSource) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ContentSourceSetCustomizationDataSelection target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
