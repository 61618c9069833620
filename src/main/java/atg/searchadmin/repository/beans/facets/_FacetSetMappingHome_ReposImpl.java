/*
 * Gives repository-backed access to facetSetMapping items. The constructor resolves the repository
 * and item descriptor into static fields shared by all instances, and it parses no queries. Lookup
 * is therefore by primary key only. Created and found items are wrapped by sFactory into
 * _FacetSetMapping_ReposImpl objects. _FacetSet_ReposImpl also uses that same factory to wrap each
 * element of a facet set's mappings list.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * The "ReposImpl" version of the implementation of the FacetSetMappingHome interface by the
 * SearchAdminRepository.facetSetMapping repository item.
 */
public class _FacetSetMappingHome_ReposImpl extends _FacetSetMappingHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the facetSetMapping item descriptor */
  public static Repository sRepository;

  /** The facetSetMapping item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _FacetSetMapping_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is unused; the item's isTransient() sets the wrapper's newly-created flag.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _FacetSetMapping_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the facetSetMapping item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _FacetSetMappingHome_ReposImpl() throws DataModelException {
    // Overwrites shared static state; with no queries to parse, this is the only setup that later
    // calls rely on.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "facetSetMapping");
  }

  public FacetSetMapping create() throws CreateException, EJBException {
    return (FacetSetMapping) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facetSetMapping", sFactory);
  }

  public FacetSetMapping create(String pId) throws CreateException, EJBException {
    return (FacetSetMapping) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facetSetMapping", pId, sFactory);
  }

  public FacetSetMapping findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (FacetSetMapping) RJSupport.findByRepositoryId(primaryKey, sRepository, "facetSetMapping", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // A null element yields a null entry, so the new list matches the input one-for-one in order.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public FacetSetMapping wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag is ignored by sFactory, which checks the item's transient state instead.
    return (FacetSetMapping) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes the item by key only; no wrapper object is built.
    RJSupport.removeInstance(sRepository, primaryKey, "facetSetMapping", "atg.searchadmin.repository.beans.facets.FacetSetMapping");
  }
}
