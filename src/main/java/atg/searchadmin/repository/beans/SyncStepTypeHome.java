/*
 * Declares the local EJB home for SyncStepType objects: it creates one with or without a chosen
 * id, finds one by primary key or by its enum string, and wraps repository items as SyncStepType
 * objects, one at a time or as a collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncStepTypeHome extends EJBLocalHome {
  SyncStepType create() throws CreateException, EJBException;

  SyncStepType create(String id) throws CreateException, EJBException;

  SyncStepType findByPrimaryKey(String id) throws FinderException, EJBException;

  SyncStepType findByEnum(String pEnum) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncStepType wrapRepositoryItem(RepositoryItem item);
}
