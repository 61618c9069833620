/*
 * Local EJB home for SyncStepStatusError: it creates errors with or without a given id, finds one
 * by primary key, and wraps repository items. It has no finder by status or type.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncStepStatusErrorHome extends EJBLocalHome {
  SyncStepStatusError create() throws CreateException, EJBException;

  SyncStepStatusError create(String id) throws CreateException, EJBException;

  SyncStepStatusError findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncStepStatusError wrapRepositoryItem(RepositoryItem item);
}
