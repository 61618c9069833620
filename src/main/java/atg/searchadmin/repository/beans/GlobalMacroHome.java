/*
 * Local EJB home for global macros, with finders for all of them or for those with a given name.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface GlobalMacroHome extends EJBLocalHome {
  GlobalMacro create() throws CreateException, EJBException;

  GlobalMacro create(String id) throws CreateException, EJBException;

  GlobalMacro findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * Returns a collection rather than one bean, so several macros may share a name.
   */
  Collection findByName(String pName) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  GlobalMacro wrapRepositoryItem(RepositoryItem item);
}
