/*
 * Local EJB home for SearchProject: it creates projects with or without a chosen id, looks them up
 * by key or by property, and wraps repository items already in hand as SearchProject objects.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SearchProjectHome extends EJBLocalHome {
  SearchProject create() throws CreateException, EJBException;

  SearchProject create(String id) throws CreateException, EJBException;

  SearchProject findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  Collection findByName(String pName) throws FinderException, EJBException;

  /**
   * The index finders take the index id as a String rather than a SearchIndex, and return a raw
   * Collection that may hold several projects.
   */
  Collection findByIndex(String pIndexId) throws FinderException, EJBException;

  Collection findByCurrentIndex(String pIndexId) throws FinderException, EJBException;

  Collection findByPCDS(String pSelectionId) throws FinderException, EJBException;

  Collection findByTargetType(String pTargetType) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SearchProject wrapRepositoryItem(RepositoryItem item);
}
