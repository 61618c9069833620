/*
 * Local EJB view of a mapping record that has its own id, a facet id and a mapping string. It
 * refers to its facet by id string, not by object as Facet does with its parent.
 */
package atg.searchadmin.repository.beans.facets;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface FacetSetMapping extends EJBLocalObject {
  String getFacetId() throws EJBException;

  void setFacetId(String pFacetId) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getMapping() throws EJBException;

  void setMapping(String pMapping) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(FacetSetMapping target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
