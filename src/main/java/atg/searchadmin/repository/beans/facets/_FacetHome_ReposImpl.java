/*
 * Gives repository-backed access to facet items. The constructor looks up the search admin
 * repository, the facet item descriptor and two parsed RQL finder queries, and stores them in
 * static fields. Every create, find, wrap and remove call then reads those fields, so a
 * constructor must run before any other method, or they are still null. Each item that is created,
 * found or wrapped goes through sFactory, which turns it into a _Facet_ReposImpl. One construction
 * fills the fields for every instance of the class.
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
 * The "ReposImpl" version of the implementation of the FacetHome interface by the
 * SearchAdminRepository.facet repository item.
 */
public class _FacetHome_ReposImpl extends _FacetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the facet item descriptor */
  public static Repository sRepository;

  /** The facet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _Facet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is not used; the wrapper's newly-created flag comes from the item's own
       // isTransient() instead, and a null item maps to null.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _Facet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByNameAndParentId(): name = ?0 AND parentBaseFacet = ?1 */
  static RqlStatement sFindByNameAndParentId;

  /** The rql query of findByNameAndTopFacetSetId(): name = ?0 AND topFacetSet = ?1 */
  static RqlStatement sFindByNameAndTopFacetSetId;

  /**
   * Finds the facet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _FacetHome_ReposImpl() throws DataModelException {
    // These assignments overwrite static fields, so constructing a second home replaces the
    // repository, descriptor and queries that the first one also uses.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "facet");
    sFindByNameAndParentId =
       RJSupport.parseRqlStatement("name = ?0 AND parentBaseFacet = ?1", "byNameAndParentId", "facet", "/atg/searchadmin/SearchAdminRepository");
    sFindByNameAndTopFacetSetId =
       RJSupport.parseRqlStatement("name = ?0 AND topFacetSet = ?1", "byNameAndTopFacetSetId", "facet", "/atg/searchadmin/SearchAdminRepository");
  }

  public Facet create() throws CreateException, EJBException {
    return (Facet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facet", sFactory);
  }

  public Facet create(String pId) throws CreateException, EJBException {
    return (Facet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "facet", pId, sFactory);
  }

  public Facet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (Facet) RJSupport.findByRepositoryId(primaryKey, sRepository, "facet", sFactory);
  }

  /**
   * Returns the first facet that the query finds; ObjectNotFoundException when there is none.
   */
  public Facet findByNameAndParentId(String pName, String pParentId) throws FinderException, EJBException {
    // The array order must match the query parameters: pName fills ?0 (name) and pParentId fills
    // ?1 (parentBaseFacet).
    Object[] _args = {pName, pParentId};
    // The query may match several facets; RJSupport.first keeps one element of the result, and the
    // method name is passed so a failure can name the finder.
    return (Facet) RJSupport.first(RJSupport.executeRqlStatement(sFindByNameAndParentId, _args, sItemDescriptor, sFactory), "findByNameAndParentId");
  }

  /**
   * Returns the first facet that the query finds; ObjectNotFoundException when there is none.
   */
  public Facet findByNameAndTopFacetSetId(String pName, String pTopFacetSetId) throws FinderException, EJBException {
    Object[] _args = {pName, pTopFacetSetId};
    return (Facet) RJSupport.first(RJSupport.executeRqlStatement(sFindByNameAndTopFacetSetId, _args, sItemDescriptor, sFactory), "findByNameAndTopFacetSetId");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list and leaves the argument unchanged; results keep the input's iteration
    // order, and a null element becomes a null entry, so three items in give three entries out.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public Facet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // false is passed as the newly-created flag, but sFactory ignores it, so a transient item is
    // still wrapped as newly created.
    return (Facet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key alone, without wrapping an object first; the interface class name is
    // passed along with the facet descriptor name.
    RJSupport.removeInstance(sRepository, primaryKey, "facet", "atg.searchadmin.repository.beans.facets.Facet");
  }
}
