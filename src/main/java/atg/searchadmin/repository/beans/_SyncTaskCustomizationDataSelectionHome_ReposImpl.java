/*
 * Acts as the home for syncTaskCustomizationDataSelection items of SearchAdminRepository,
 * creating, finding, wrapping and removing them. The constructor resolves the repository and item
 * descriptor into static fields, so every instance shares them and each new construction replaces
 * the earlier values. Every item that leaves the home passes through sFactory, which turns it into
 * a _SyncTaskCustomizationDataSelection_ReposImpl, or into null for a null item.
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
 * The "ReposImpl" version of the implementation of the SyncTaskCustomizationDataSelectionHome interface by the
 * SearchAdminRepository.syncTaskCustomizationDataSelection repository item.
 */
public class _SyncTaskCustomizationDataSelectionHome_ReposImpl extends _SyncTaskCustomizationDataSelectionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncTaskCustomizationDataSelection item descriptor */
  public static Repository sRepository;

  /** The syncTaskCustomizationDataSelection item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncTaskCustomizationDataSelection_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item maps to null, so a collection with null entries keeps them as nulls when it
         // is wrapped.
         if (pItem == null) return null;
         // The wrapper's newly-created flag is taken from pItem.isTransient(), whatever value
         // pNewlyCreated has.
         return new _SyncTaskCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the syncTaskCustomizationDataSelection item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncTaskCustomizationDataSelectionHome_ReposImpl() throws DataModelException {
    // create, find and remove all rely on these statics, so a home must be constructed before any
    // of them is called.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncTaskCustomizationDataSelection");
  }

  public SyncTaskCustomizationDataSelection create() throws CreateException, EJBException {
    return (SyncTaskCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskCustomizationDataSelection", sFactory);
  }

  public SyncTaskCustomizationDataSelection create(String pId) throws CreateException, EJBException {
    // The caller supplies the repository id instead of letting the repository choose one.
    return (SyncTaskCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskCustomizationDataSelection", pId, sFactory);
  }

  public SyncTaskCustomizationDataSelection findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SyncTaskCustomizationDataSelection) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncTaskCustomizationDataSelection", sFactory);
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
  public SyncTaskCustomizationDataSelection wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // false is passed here, but sFactory takes the flag from the item's isTransient() instead.
    return (SyncTaskCustomizationDataSelection) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "syncTaskCustomizationDataSelection", "atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection");
  }
}
