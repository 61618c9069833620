/*
 * Home for TermDictionary objects. Besides creation and lookup by primary key, it offers an
 * unfiltered findAll, and it wraps raw repository items into dictionary objects.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TermDictionaryHome extends EJBLocalHome {
  TermDictionary create() throws CreateException, EJBException;

  TermDictionary create(String id) throws CreateException, EJBException;

  TermDictionary findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Takes no arguments, so it returns every dictionary rather than a filtered set.
   */
  Collection findAll() throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TermDictionary wrapRepositoryItem(RepositoryItem item);
}
