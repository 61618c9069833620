/*
 * Local EJB home for the selections of content source sets: it creates them, finds them by key,
 * finds all of them or only those for one id, and wraps repository items as beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ContentSourceSetCustomizationDataSelectionHome extends EJBLocalHome {
  ContentSourceSetCustomizationDataSelection create() throws CreateException, EJBException;

  ContentSourceSetCustomizationDataSelection create(String id) throws CreateException, EJBException;

  ContentSourceSetCustomizationDataSelection findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * Like findAll, returns a raw collection, so callers cast the elements.
   */
  Collection findByContentSourceSet(String pContentSourceId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  ContentSourceSetCustomizationDataSelection wrapRepositoryItem(RepositoryItem item);
}
