/*
 * Local EJB view of a facet set: a BaseFacet that also carries a description, a last-modified date
 * and an untyped list of mappings.
 */
package atg.searchadmin.repository.beans.facets;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface FacetSet extends EJBLocalObject, BaseFacet {
  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  List getMappings() throws EJBException;

  void setMappings(List pMappings) throws EJBException;

  boolean isRemoved() throws EJBException;

  /**
   * Overload that takes a FacetSet target; the BaseFacet version is still chosen for
   * BaseFacet-typed arguments.
   */
  void copyTo(FacetSet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
