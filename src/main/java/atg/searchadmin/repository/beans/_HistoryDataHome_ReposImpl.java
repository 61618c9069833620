/*
 * Serves HistoryData objects backed by syncTask items of the SearchAdminRepository. The
 * constructor resolves the repository and item descriptor into static fields, which create,
 * findByPrimaryKey, remove and the wrap methods then read. No query is parsed, because the only
 * finder looks items up by repository id. Every item that is returned or wrapped goes through
 * sFactory, which builds a _HistoryData_ReposImpl.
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
 * The "ReposImpl" version of the implementation of the HistoryDataHome interface by the
 * SearchAdminRepository.syncTask repository item.
 */
public class _HistoryDataHome_ReposImpl extends _HistoryDataHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncTask item descriptor */
  public static Repository sRepository;

  /** The syncTask item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _HistoryData_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives null. The wrapper's newly-created flag comes from
         // pItem.isTransient(), not from pNewlyCreated.
         if (pItem == null) return null;
         return new _HistoryData_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the syncTask item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _HistoryDataHome_ReposImpl() throws DataModelException {
    // sRepository must be set first because findItemDescriptor takes it; a failure throws
    // DataModelException.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncTask");
  }

  public HistoryData create() throws CreateException, EJBException {
    return (HistoryData) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTask", sFactory);
  }

  public HistoryData create(String pId) throws CreateException, EJBException {
    return (HistoryData) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTask", pId, sFactory);
  }

  public HistoryData findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (HistoryData) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncTask", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the input's order and size. A null item becomes a null entry, and a null collection
    // throws NullPointerException.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public HistoryData wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The factory ignores the false flag and reads the item's transient state instead.
    return (HistoryData) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // The key goes straight to the repository held in sRepository.
    RJSupport.removeInstance(sRepository, primaryKey, "syncTask", "atg.searchadmin.repository.beans.HistoryData");
  }
}
