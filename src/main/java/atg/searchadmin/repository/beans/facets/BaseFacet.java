/*
 * Local EJB view of one node in the facet tree, shared by facets and facet sets, with its type,
 * id, name, children and write control; the repository and beans-only classes in this package
 * implement it.
 */
package atg.searchadmin.repository.beans.facets;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface BaseFacet extends EJBLocalObject {
  BaseFacetBaseFacetType getBaseFacetType() throws EJBException;

  void setBaseFacetType(BaseFacetBaseFacetType pBaseFacetType) throws EJBException;

  /**
   * Gives the child items held on the node itself, whereas getChildFacets is worked out by
   * FacetMethods in the shared implementation.
   */
  Set getChildFacetItems() throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  Set getChildFacets() throws EJBException;

  void setChildFacets(Set pChildFacets) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(BaseFacet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
