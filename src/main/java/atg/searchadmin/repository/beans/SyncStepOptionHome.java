/*
 * Local EJB home for SyncStepOption, adding a finder by option type to the usual create, key
 * lookup and wrapping methods.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncStepOptionHome extends EJBLocalHome {
  SyncStepOption create() throws CreateException, EJBException;

  SyncStepOption create(String id) throws CreateException, EJBException;

  SyncStepOption findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Takes the option type as a String rather than a SyncStepOptionOptionType, and returns one
   * option, not a Collection.
   */
  SyncStepOption findByOptionType(String pOptionType) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  SyncStepOption wrapRepositoryItem(RepositoryItem item);
}
