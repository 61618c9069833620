/*
 * Local EJB home for content source adapters, with finders for all of them or for the one tied to
 * a handling service.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ContentSourceAdapterHome extends EJBLocalHome {
  ContentSourceAdapter create() throws CreateException, EJBException;

  ContentSourceAdapter create(String id) throws CreateException, EJBException;

  ContentSourceAdapter findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * Returns one adapter rather than a collection, unlike findAll.
   */
  ContentSourceAdapter findByHandlingService(String pHandlingService) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  ContentSourceAdapter wrapRepositoryItem(RepositoryItem item);
}
