/*
 * Factory-style home for Synonym objects: it creates a new item with or without a given id, looks
 * one up by primary key, and turns raw repository items into Synonym wrappers.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SynonymHome extends EJBLocalHome {
  Synonym create() throws CreateException, EJBException;

  Synonym create(String id) throws CreateException, EJBException;

  Synonym findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * The base _SynonymHome_Impl throws for both wrap methods, so only the repository home can
   * answer them.
   */
  Collection wrapRepositoryItems(Collection items);

  Synonym wrapRepositoryItem(RepositoryItem item);
}
