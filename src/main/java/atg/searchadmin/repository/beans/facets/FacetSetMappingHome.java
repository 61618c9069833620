/*
 * Local home for facet set mappings, offering only creation, lookup by primary key and wrapping of
 * repository items. It has no finder by facet id or by mapping string.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface FacetSetMappingHome extends EJBLocalHome {
  FacetSetMapping create() throws CreateException, EJBException;

  FacetSetMapping create(String id) throws CreateException, EJBException;

  FacetSetMapping findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  FacetSetMapping wrapRepositoryItem(RepositoryItem item);
}
