/*
 * Declares how QueryRulePattern beans are obtained: created with a generated or given id, found by
 * primary key, or wrapped around repository items fetched elsewhere; unlike the rule set home it
 * offers no query finders.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface QueryRulePatternHome extends EJBLocalHome {
  QueryRulePattern create() throws CreateException, EJBException;

  QueryRulePattern create(String id) throws CreateException, EJBException;

  QueryRulePattern findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  QueryRulePattern wrapRepositoryItem(RepositoryItem item);
}
