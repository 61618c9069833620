/*
 * Local EJB home of BaseSyncStep: it creates a step, with or without an id, finds one by primary
 * key, and wraps repository items as steps, singly or as a collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface BaseSyncStepHome extends EJBLocalHome {
  BaseSyncStep create() throws CreateException, EJBException;

  BaseSyncStep create(String id) throws CreateException, EJBException;

  BaseSyncStep findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  BaseSyncStep wrapRepositoryItem(RepositoryItem item);
}
