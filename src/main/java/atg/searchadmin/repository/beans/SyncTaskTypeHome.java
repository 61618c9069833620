/*
 * Declares the local EJB home for SyncTaskType objects: it creates one with or without a chosen
 * id, finds one by primary key or by enum string, and wraps repository items as SyncTaskType
 * objects, singly or as a collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncTaskTypeHome extends EJBLocalHome {
  SyncTaskType create() throws CreateException, EJBException;

  SyncTaskType create(String id) throws CreateException, EJBException;

  SyncTaskType findByPrimaryKey(String id) throws FinderException, EJBException;

  SyncTaskType findByEnum(String pEnum) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncTaskType wrapRepositoryItem(RepositoryItem item);
}
