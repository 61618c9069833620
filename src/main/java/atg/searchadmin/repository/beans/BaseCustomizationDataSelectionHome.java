/*
 * Local EJB home for the base selection beans: it creates them with or without a chosen id, finds
 * them by key or by extra config, and wraps repository items already in hand as beans.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface BaseCustomizationDataSelectionHome extends EJBLocalHome {
  BaseCustomizationDataSelection create() throws CreateException, EJBException;

  BaseCustomizationDataSelection create(String id) throws CreateException, EJBException;

  BaseCustomizationDataSelection findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Returns a raw Collection, so callers must cast its elements.
   */
  Collection findByExtraConfig(String pExtraConfigId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  BaseCustomizationDataSelection wrapRepositoryItem(RepositoryItem item);
}
