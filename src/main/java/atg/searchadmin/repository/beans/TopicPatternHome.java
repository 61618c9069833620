/*
 * Declares the local EJB home for TopicPattern objects: it creates one with or without a chosen
 * id, finds one by primary key, and wraps repository items as patterns, singly or as a collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TopicPatternHome extends EJBLocalHome {
  TopicPattern create() throws CreateException, EJBException;

  TopicPattern create(String id) throws CreateException, EJBException;

  TopicPattern findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TopicPattern wrapRepositoryItem(RepositoryItem item);
}
