/*
 * Gives repository-backed access to facetSet items. The constructor resolves the search admin
 * repository, the facetSet item descriptor, an unfiltered "ALL" query and a by-name query, and
 * stores them in static fields shared by every instance. Create, find, wrap and remove all read
 * those fields, so a constructor must have run before any other method. Every item returned or
 * created passes through sFactory, which wraps it in a _FacetSet_ReposImpl.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The "ReposImpl" version of the implementation of the FacetSetHome interface by the
 * SearchAdminRepository.facetSet repository item.
 */
public class _FacetSetHome_ReposImpl extends _FacetSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the facetSet item descriptor */
  public static Repository sRepository;

  /** The facetSet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _FacetSet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The pNewlyCreated argument is ignored; the item's isTransient() decides whether the
       // wrapper treats it as newly created.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _FacetSet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the facetSet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _FacetSetHome_ReposImpl() throws DataModelException {
    // Static fields are reassigned on each construction, so the latest home instance decides what
    // all instances use.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "facetSet");
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "facetSet", "/atg/searchadmin/SearchAdminRepository");
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "facetSet", "/atg/searchadmin/SearchAdminRepository");
  }

  public FacetSet create() throws CreateException, EJBException {
    return (FacetSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facetSet", sFactory);
  }

  public FacetSet create(String pId) throws CreateException, EJBException {
    return (FacetSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facetSet", pId, sFactory);
  }

  public FacetSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (FacetSet) RJSupport.findByRepositoryId(primaryKey, sRepository, "facetSet", sFactory);
  }

  /**
   * The ALL query has no parameters, so null is passed as its argument array; the whole wrapped
   * result collection is returned, not just one element.
   */
  public Collection findAll() throws FinderException, EJBException {
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  /**
   * Returns the first facetSet that the query finds; ObjectNotFoundException when there is none.
   */
  public FacetSet findByName(String pName) throws FinderException, EJBException {
    // pName fills the query's single parameter ?0.
    Object[] _args = {pName};
    // Names may repeat across facet sets; only one element of the query result is kept, and the
    // finder name goes along for the not-found report.
    return (FacetSet) RJSupport.first(RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory), "findByName");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // A new ArrayList is filled in iteration order; null elements become null entries, so the
    // output always has the input's size.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public FacetSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, because sFactory takes the newly-created state from the item
    // itself.
    return (FacetSet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Deletes by key through the repository without wrapping the item first.
    RJSupport.removeInstance(sRepository, primaryKey, "facetSet", "atg.searchadmin.repository.beans.facets.FacetSet");
  }
}
