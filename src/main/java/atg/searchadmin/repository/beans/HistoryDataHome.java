/*
 * Local EJB home for history records, offering creation, key lookup and wrapping only.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface HistoryDataHome extends EJBLocalHome {
  HistoryData create() throws CreateException, EJBException;

  /**
   * Takes the id for the new record, where create() takes none.
   */
  HistoryData create(String id) throws CreateException, EJBException;

  HistoryData findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  HistoryData wrapRepositoryItem(RepositoryItem item);
}
