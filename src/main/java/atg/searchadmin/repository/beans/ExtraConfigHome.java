/*
 * Local EJB home for extra config beans: it creates them with or without an id, finds them by key
 * and wraps repository items.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ExtraConfigHome extends EJBLocalHome {
  ExtraConfig create() throws CreateException, EJBException;

  /**
   * Takes the id for the new bean, where create() takes none.
   */
  ExtraConfig create(String id) throws CreateException, EJBException;

  ExtraConfig findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  ExtraConfig wrapRepositoryItem(RepositoryItem item);
}
