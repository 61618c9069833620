/*
 * Local EJB home for sync tasks: it creates them with or without an explicit id, finds one by key
 * or many in total, by content source id or by project id, and wraps repository items as beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface BaseSyncTaskHome extends EJBLocalHome {
  BaseSyncTask create() throws CreateException, EJBException;

  BaseSyncTask create(String id) throws CreateException, EJBException;

  BaseSyncTask findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  Collection findByContentSource(String contentSourceId) throws FinderException, EJBException;

  Collection findByProject(String projectId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  BaseSyncTask wrapRepositoryItem(RepositoryItem item);
}
