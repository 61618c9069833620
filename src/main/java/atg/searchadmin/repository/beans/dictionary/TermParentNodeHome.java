/*
 * Home for TermParentNode objects, which may be terms or dictionaries. It creates nodes, looks one
 * up by primary key, and wraps raw repository items.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TermParentNodeHome extends EJBLocalHome {
  TermParentNode create() throws CreateException, EJBException;

  TermParentNode create(String id) throws CreateException, EJBException;

  TermParentNode findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TermParentNode wrapRepositoryItem(RepositoryItem item);
}
