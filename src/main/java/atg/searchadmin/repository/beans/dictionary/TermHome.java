/*
 * Home for Term objects. It creates terms, finds one by primary key or all terms belonging to one
 * dictionary, and wraps raw repository items as Term objects.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TermHome extends EJBLocalHome {
  Term create() throws CreateException, EJBException;

  Term create(String id) throws CreateException, EJBException;

  Term findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * The dictionary is identified by its id string, not by a TermDictionary object.
   */
  Collection findByDictionary(String pDictionaryId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  Term wrapRepositoryItem(RepositoryItem item);
}
