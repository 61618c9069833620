/*
 * Local EJB view of a customization data selection bound to a search project; beyond the base
 * selection it adds the project link and a copyTo overload that takes this type.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ProjectCustomizationDataSelection
    extends EJBLocalObject, BaseCustomizationDataSelection {
  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  SearchProject getProject() throws EJBException;

  void setProject(SearchProject project) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ProjectCustomizationDataSelection target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
