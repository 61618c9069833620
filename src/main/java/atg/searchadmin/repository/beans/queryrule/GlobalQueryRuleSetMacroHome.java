/*
 * Local home for GlobalQueryRuleSetMacro beans. It creates a bean with or without a given id,
 * finds beans by primary key, by name or all at once, and wraps repository items. Create and find
 * declare the checked CreateException and FinderException, while the wrap calls declare none.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface GlobalQueryRuleSetMacroHome extends EJBLocalHome {
  GlobalQueryRuleSetMacro create() throws CreateException, EJBException;

  GlobalQueryRuleSetMacro create(String id) throws CreateException, EJBException;

  GlobalQueryRuleSetMacro findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  GlobalQueryRuleSetMacro findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  GlobalQueryRuleSetMacro wrapRepositoryItem(RepositoryItem item);
}
