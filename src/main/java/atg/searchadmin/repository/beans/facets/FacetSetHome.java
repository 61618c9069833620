/*
 * Local home for facet sets: it creates one with or without a caller-given id, finds one by
 * primary key or by name, lists them all, and wraps repository items.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface FacetSetHome extends EJBLocalHome {
  FacetSet create() throws CreateException, EJBException;

  FacetSet create(String id) throws CreateException, EJBException;

  FacetSet findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * Unlike the facet finders, this looks a set up by name alone, with no parent or container id.
   */
  FacetSet findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  FacetSet wrapRepositoryItem(RepositoryItem item);
}
