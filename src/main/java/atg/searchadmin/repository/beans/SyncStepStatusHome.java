/*
 * Local EJB home for SyncStepStatus with only the basic operations: create with or without an id,
 * find by primary key, and wrap one or many repository items.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncStepStatusHome extends EJBLocalHome {
  SyncStepStatus create() throws CreateException, EJBException;

  SyncStepStatus create(String id) throws CreateException, EJBException;

  SyncStepStatus findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncStepStatus wrapRepositoryItem(RepositoryItem item);
}
