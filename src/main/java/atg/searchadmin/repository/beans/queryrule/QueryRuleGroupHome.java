/*
 * Local home for QueryRuleGroup beans. Besides create, find by primary key and the wrap calls,
 * findByNameAndParentId looks a group up by its name together with its parent's id, and it
 * declares a single group as the result.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryRuleGroupHome extends EJBLocalHome {
  QueryRuleGroup create() throws CreateException, EJBException;

  QueryRuleGroup create(String id) throws CreateException, EJBException;

  QueryRuleGroup findByPrimaryKey(String id) throws FinderException, EJBException;

  QueryRuleGroup findByNameAndParentId(String pName, String pParentId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryRuleGroup wrapRepositoryItem(RepositoryItem item);
}
