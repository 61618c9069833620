/*
 * Declares the local EJB home for SyncTaskCustomizationDataSelection objects: it creates one with
 * or without a chosen id, looks one up by primary key, and wraps repository items as such objects,
 * one at a time or a whole collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncTaskCustomizationDataSelectionHome extends EJBLocalHome {
  SyncTaskCustomizationDataSelection create() throws CreateException, EJBException;

  SyncTaskCustomizationDataSelection create(String id) throws CreateException, EJBException;

  SyncTaskCustomizationDataSelection findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncTaskCustomizationDataSelection wrapRepositoryItem(RepositoryItem item);
}
