/*
 * Local EJB home for target id beans, offering creation, key lookup and wrapping only.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ContentSourceTargetIdsHome extends EJBLocalHome {
  ContentSourceTargetIds create() throws CreateException, EJBException;

  ContentSourceTargetIds create(String id) throws CreateException, EJBException;

  ContentSourceTargetIds findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Wraps items fetched elsewhere, since no finder besides the key lookup is declared here.
   */
  Collection wrapRepositoryItems(Collection items);

  ContentSourceTargetIds wrapRepositoryItem(RepositoryItem item);
}
