/*
 * Local EJB home for audit data elements: it creates them with or without an explicit id, finds
 * one by key or many by sync task id, and wraps repository items fetched elsewhere as beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AuditDataElementHome extends EJBLocalHome {
  AuditDataElement create() throws CreateException, EJBException;

  AuditDataElement create(String id) throws CreateException, EJBException;

  AuditDataElement findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findBySyncTask(String syncTaskId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  AuditDataElement wrapRepositoryItem(RepositoryItem item);
}
