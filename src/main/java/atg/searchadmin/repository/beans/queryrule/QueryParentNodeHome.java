/*
 * Local home for QueryParentNode beans: it creates a bean with or without an id, finds one by
 * primary key, and wraps repository items, singly or as a collection.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryParentNodeHome extends EJBLocalHome {
  QueryParentNode create() throws CreateException, EJBException;

  QueryParentNode create(String id) throws CreateException, EJBException;

  QueryParentNode findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryParentNode wrapRepositoryItem(RepositoryItem item);
}
