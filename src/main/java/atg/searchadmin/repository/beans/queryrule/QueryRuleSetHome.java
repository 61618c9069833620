/*
 * Declares how QueryRuleSet beans are created, found by id or by query, and wrapped around
 * repository items.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryRuleSetHome extends EJBLocalHome {
  QueryRuleSet create() throws CreateException, EJBException;

  QueryRuleSet create(String id) throws CreateException, EJBException;

  QueryRuleSet findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * With findByName below, this lets callers list or look up sets without knowing their ids.
   */
  Collection findAll() throws FinderException, EJBException;

  /**
   * Returns one set, where findAll returns a collection of them.
   */
  QueryRuleSet findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryRuleSet wrapRepositoryItem(RepositoryItem item);
}
