/*
 * Local EJB home for queued tasks, found by key, by job id or through findByQtime.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueuedTaskHome extends EJBLocalHome {
  QueuedTask create() throws CreateException, EJBException;

  QueuedTask create(String id) throws CreateException, EJBException;

  QueuedTask findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Takes no argument, unlike findByJobId, and returns a raw collection.
   */
  Collection findByQtime() throws FinderException, EJBException;

  Collection findByJobId(String pJobId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueuedTask wrapRepositoryItem(RepositoryItem item);
}
