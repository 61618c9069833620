/*
 * Declares the local EJB home for TopicSet objects: it creates one with or without a chosen id,
 * finds one by primary key, returns all sets or those with a given name as collections, and wraps
 * repository items as topic sets.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TopicSetHome extends EJBLocalHome {
  TopicSet create() throws CreateException, EJBException;

  TopicSet create(String id) throws CreateException, EJBException;

  TopicSet findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  Collection findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TopicSet wrapRepositoryItem(RepositoryItem item);
}
