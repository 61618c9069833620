/*
 * Local home for QueryRule beans with create, find by primary key and the two wrap calls; like
 * QueryRuleActionHome, it declares no finder other than by primary key.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryRuleHome extends EJBLocalHome {
  QueryRule create() throws CreateException, EJBException;

  QueryRule create(String id) throws CreateException, EJBException;

  QueryRule findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryRule wrapRepositoryItem(RepositoryItem item);
}
