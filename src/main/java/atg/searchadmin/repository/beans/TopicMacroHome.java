/*
 * Declares the local EJB home for TopicMacro objects: it creates one with or without a chosen id,
 * finds one by primary key, and wraps repository items as macros, singly or as a collection.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TopicMacroHome extends EJBLocalHome {
  TopicMacro create() throws CreateException, EJBException;

  TopicMacro create(String id) throws CreateException, EJBException;

  TopicMacro findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TopicMacro wrapRepositoryItem(RepositoryItem item);
}
