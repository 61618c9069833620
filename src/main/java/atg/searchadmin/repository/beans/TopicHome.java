/*
 * Declares the local EJB home for Topic objects: it creates one with or without a chosen id, finds
 * one by primary key, returns all topics with a given name as a collection, and wraps repository
 * items as topics.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TopicHome extends EJBLocalHome {
  Topic create() throws CreateException, EJBException;

  Topic create(String id) throws CreateException, EJBException;

  Topic findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  Topic wrapRepositoryItem(RepositoryItem item);
}
