/*
 * Local home for facets: it creates them, finds one by primary key, by name under a parent, or by
 * name within a top facet set, and wraps repository items. Both name finders take the container's
 * id as a string rather than the container object.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface FacetHome extends EJBLocalHome {
  Facet create() throws CreateException, EJBException;

  Facet create(String id) throws CreateException, EJBException;

  Facet findByPrimaryKey(String id) throws FinderException, EJBException;

  Facet findByNameAndParentId(String pName, String pParentId) throws FinderException, EJBException;

  Facet findByNameAndTopFacetSetId(String pName, String pTopFacetSetId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  Facet wrapRepositoryItem(RepositoryItem item);
}
