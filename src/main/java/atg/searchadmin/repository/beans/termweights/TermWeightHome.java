/*
 * Home for TermWeight beans. It creates them with a generated or a given id, finds one by primary
 * key, and wraps repository items the caller already holds into beans.
 */
package atg.searchadmin.repository.beans.termweights;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TermWeightHome extends EJBLocalHome {
  TermWeight create() throws CreateException, EJBException;

  TermWeight create(String id) throws CreateException, EJBException;

  TermWeight findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TermWeight wrapRepositoryItem(RepositoryItem item);
}
