/*
 * Local home for QueryRuleAction beans with only create, find by primary key and wrap calls. It
 * has no finder by name or by owner; a rule's getRuleActions list is the other path to actions
 * shown here.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryRuleActionHome extends EJBLocalHome {
  QueryRuleAction create() throws CreateException, EJBException;

  QueryRuleAction create(String id) throws CreateException, EJBException;

  QueryRuleAction findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryRuleAction wrapRepositoryItem(RepositoryItem item);
}
