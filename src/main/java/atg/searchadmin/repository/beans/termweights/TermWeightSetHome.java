/*
 * Home for TermWeightSet beans. Like TermWeightHome, it creates sets and finds one by primary key,
 * and it adds findAll to return a collection of sets. It can also wrap repository items into set
 * beans.
 */
package atg.searchadmin.repository.beans.termweights;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TermWeightSetHome extends EJBLocalHome {
  TermWeightSet create() throws CreateException, EJBException;

  TermWeightSet create(String id) throws CreateException, EJBException;

  TermWeightSet findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TermWeightSet wrapRepositoryItem(RepositoryItem item);
}
