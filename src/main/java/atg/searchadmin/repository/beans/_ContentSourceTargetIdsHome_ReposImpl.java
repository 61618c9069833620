/*
 * Provides the ContentSourceTargetIds home over contentSourceTargetIds items of the search-admin
 * repository. The constructor looks up the repository and the item descriptor and stores them in
 * static fields. Those fields are read by create, findByPrimaryKey and remove, and by the write
 * methods of _ContentSourceTargetIds_ReposImpl, so a home must be constructed before any of them
 * run. Every bean handed out comes from sFactory, which wraps a RepositoryItem in a
 * _ContentSourceTargetIds_ReposImpl.
 */
package atg.searchadmin.repository.beans;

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
 * The "ReposImpl" version of the implementation of the ContentSourceTargetIdsHome interface by the
 * SearchAdminRepository.contentSourceTargetIds repository item.
 */
public class _ContentSourceTargetIdsHome_ReposImpl extends _ContentSourceTargetIdsHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the contentSourceTargetIds item descriptor */
  public static Repository sRepository;

  /** The contentSourceTargetIds item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ContentSourceTargetIds_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item yields a null bean instead of a wrapper around nothing, so wrapping a
         // missing reference gives null.
         if (pItem == null) return null;
         // The wrapper's newly-created flag is the result of pItem.isTransient(), not
         // pNewlyCreated, so a transient item is treated as newly created whatever the caller
         // passes.
         return new _ContentSourceTargetIds_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the contentSourceTargetIds item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ContentSourceTargetIdsHome_ReposImpl() throws DataModelException {
    // Both statics are overwritten each time a home is constructed, and every bean and home method
    // then reads the latest values.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "contentSourceTargetIds");
  }

  public ContentSourceTargetIds create() throws CreateException, EJBException {
    return (ContentSourceTargetIds) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceTargetIds", sFactory);
  }

  public ContentSourceTargetIds create(String pId) throws CreateException, EJBException {
    return (ContentSourceTargetIds) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceTargetIds", pId, sFactory);
  }

  public ContentSourceTargetIds findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (ContentSourceTargetIds) RJSupport.findByRepositoryId(primaryKey, sRepository, "contentSourceTargetIds", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Input order is kept and each element gives exactly one entry, so a null element becomes a
    // null entry through the factory; an empty input gives an empty list.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public ContentSourceTargetIds wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Passes false as the newly-created flag, but the factory takes that flag from the item
    // itself.
    return (ContentSourceTargetIds) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "contentSourceTargetIds", "atg.searchadmin.repository.beans.ContentSourceTargetIds");
  }
}
