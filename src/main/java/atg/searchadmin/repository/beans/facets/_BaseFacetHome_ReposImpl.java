/*
 * Repository-backed home for base facets. Its constructor resolves the search-admin repository and
 * the baseFacet descriptor into static fields. Every create, find and wrap call then goes through
 * RJSupport with sFactory, which picks the wrapper class from the item's descriptor name. Because
 * the constructor is what sets these statics, no method here works until an instance has been
 * built.
 */
package atg.searchadmin.repository.beans.facets;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * The "ReposImpl" version of the implementation of the BaseFacetHome interface by the
 * SearchAdminRepository.baseFacet repository item.
 */
public class _BaseFacetHome_ReposImpl extends _BaseFacetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the baseFacet item descriptor */
  public static Repository sRepository;

  /** The baseFacet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _BaseFacet_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // Example: an item whose descriptor is named "facet" becomes a _Facet_ReposImpl; any other
       // name, such as "baseFacet", falls through to the plain wrapper.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // If reading the descriptor throws RepositoryException, control skips to the plain
         // _BaseFacet_ReposImpl at the end.
         try {
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("facetSet"))
             return new _FacetSet_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("facet"))
             return new _Facet_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         // The item's transient state becomes the wrapper's newly-created flag, which the wrapper
         // passes to RJSupport.writeInstance on its first write.
         return new _BaseFacet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the baseFacet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _BaseFacetHome_ReposImpl() throws DataModelException {
    // Overwrites the shared statics each time a home is constructed, so all instances see the
    // latest values.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "baseFacet");
  }

  public BaseFacet create() throws CreateException, EJBException {
    return (BaseFacet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseFacet", sFactory);
  }

  public BaseFacet create(String pId) throws CreateException, EJBException {
    return (BaseFacet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseFacet", pId, sFactory);
  }

  public BaseFacet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (BaseFacet) RJSupport.findByRepositoryId(primaryKey, sRepository, "baseFacet", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the input's iteration order; a null element becomes a null entry, because wrap returns
    // null for it.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public BaseFacet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (BaseFacet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key without building a wrapper, whereas the instance-level remove first prepares
    // a mutable item.
    RJSupport.removeInstance(sRepository, primaryKey, "baseFacet", "atg.searchadmin.repository.beans.facets.BaseFacet");
  }
}
