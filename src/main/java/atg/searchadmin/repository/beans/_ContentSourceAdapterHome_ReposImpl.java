/*
 * Looks up the SearchAdminRepository and its contentSourceAdapter item descriptor, and parses the
 * finder queries. All of these are stored in static fields shared by every instance. create,
 * findByPrimaryKey, the RQL finders and the wrap methods all turn repository items into
 * _ContentSourceAdapter_ReposImpl beans through the static sFactory. The statics are assigned only
 * in the constructor, so a home must be constructed before a wrapper writes to or removes from the
 * repository. Constructing another home simply reassigns them.
 */
package atg.searchadmin.repository.beans;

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
import javax.ejb.RemoveException;

/**
 * The "ReposImpl" version of the implementation of the ContentSourceAdapterHome interface by the
 * SearchAdminRepository.contentSourceAdapter repository item.
 */
public class _ContentSourceAdapterHome_ReposImpl extends _ContentSourceAdapterHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the contentSourceAdapter item descriptor */
  public static Repository sRepository;

  /** The contentSourceAdapter item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ContentSourceAdapter_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // Whether the wrapper counts as newly created follows pItem.isTransient(). So even when
       // wrapRepositoryItem passes false, a transient MutableRepositoryItem comes back writable at
       // once.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null wrapper, so wrapRepositoryItems keeps null entries in place.
         if (pItem == null) return null;
         return new _ContentSourceAdapter_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByHandlingService(): handlingService = ?0 */
  static RqlStatement sFindByHandlingService;

  /**
   * Finds the contentSourceAdapter item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ContentSourceAdapterHome_ReposImpl() throws DataModelException {
    // The repository is found before the item descriptor, because the descriptor is looked up in
    // it. A DataModelException here or in parsing leaves the later statics not reassigned.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "contentSourceAdapter");
    // The query "ALL" matches every contentSourceAdapter item; "all" is the name given to the
    // query.
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "contentSourceAdapter", "/atg/searchadmin/SearchAdminRepository");
    // ?0 is filled from the first element of the argument array that findByHandlingService passes.
    sFindByHandlingService =
       RJSupport.parseRqlStatement("handlingService = ?0", "byHandlingService", "contentSourceAdapter", "/atg/searchadmin/SearchAdminRepository");
  }

  public ContentSourceAdapter create() throws CreateException, EJBException {
    // This overload gives no id; create(String) passes one through to RJSupport.
    return (ContentSourceAdapter) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceAdapter", sFactory);
  }

  public ContentSourceAdapter create(String pId) throws CreateException, EJBException {
    return (ContentSourceAdapter) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceAdapter", pId, sFactory);
  }

  public ContentSourceAdapter findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks up the item by repository id within the contentSourceAdapter descriptor and wraps it
    // through sFactory.
    return (ContentSourceAdapter) RJSupport.findByRepositoryId(primaryKey, sRepository, "contentSourceAdapter", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The query has no parameters, so the argument array is null.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  /**
   * Returns the first contentSourceAdapter that the query finds; ObjectNotFoundException when there is none.
   */
  public ContentSourceAdapter findByHandlingService(String pHandlingService) throws FinderException, EJBException {
    // The single argument fills ?0 of "handlingService = ?0".
    Object[] _args = {pHandlingService};
    return (ContentSourceAdapter) RJSupport.first(RJSupport.executeRqlStatement(sFindByHandlingService, _args, sItemDescriptor, sFactory), "findByHandlingService");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Results keep the input's iteration order. An empty input gives an empty list, and a null
    // collection throws NullPointerException at iterator().
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public ContentSourceAdapter wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (ContentSourceAdapter) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key directly, without building a wrapper first, unlike the wrapper's own
    // remove().
    RJSupport.removeInstance(sRepository, primaryKey, "contentSourceAdapter", "atg.searchadmin.repository.beans.ContentSourceAdapter");
  }
}
