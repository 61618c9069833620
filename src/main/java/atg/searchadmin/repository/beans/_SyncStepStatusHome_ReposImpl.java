/*
 * Serves as the repository-backed home for SyncStepStatus. Construction stores the
 * SearchAdminRepository and the syncStepStatus item descriptor in static fields, which beans later
 * read when they write or remove. create, findByPrimaryKey and the wrap methods all pass
 * repository items through sFactory to obtain _SyncStepStatus_ReposImpl beans.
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
 * The "ReposImpl" version of the implementation of the SyncStepStatusHome interface by the
 * SearchAdminRepository.syncStepStatus repository item.
 */
public class _SyncStepStatusHome_ReposImpl extends _SyncStepStatusHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncStepStatus item descriptor */
  public static Repository sRepository;

  /** The syncStepStatus item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncStepStatus_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The newly-created flag follows the item's transient state, so a transient item yields a
         // bean that is writable at once if the item is mutable.
         return new _SyncStepStatus_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the syncStepStatus item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncStepStatusHome_ReposImpl() throws DataModelException {
    // Each construction repeats both lookups and overwrites the static fields that every bean
    // shares.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncStepStatus");
  }

  public SyncStepStatus create() throws CreateException, EJBException {
    // The factory is passed so the new item comes back as a bean matching the cast.
    return (SyncStepStatus) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepStatus", sFactory);
  }

  public SyncStepStatus create(String pId) throws CreateException, EJBException {
    // Uses a caller-supplied repository id; otherwise the same as create().
    return (SyncStepStatus) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepStatus", pId, sFactory);
  }

  public SyncStepStatus findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Finds by repository id in the syncStepStatus descriptor and wraps the match through
    // sFactory.
    return (SyncStepStatus) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncStepStatus", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps input order. Null items become null entries, and an empty input gives an empty list.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public SyncStepStatus wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (SyncStepStatus) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key directly, with no bean built first.
    RJSupport.removeInstance(sRepository, primaryKey, "syncStepStatus", "atg.searchadmin.repository.beans.SyncStepStatus");
  }
}
