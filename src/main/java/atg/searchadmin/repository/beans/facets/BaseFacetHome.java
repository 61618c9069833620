/*
 * Local home for base facets: it creates one with or without a caller-given id, finds one by
 * primary key, and wraps raw repository items into BaseFacet objects.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface BaseFacetHome extends EJBLocalHome {
  BaseFacet create() throws CreateException, EJBException;

  BaseFacet create(String id) throws CreateException, EJBException;

  BaseFacet findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  BaseFacet wrapRepositoryItem(RepositoryItem item);
}
