/*
 * Acts as the repository-backed home for SyncStepStatusError. Its constructor stores the
 * SearchAdminRepository and the syncStepStatusError item descriptor in static fields. create,
 * findByPrimaryKey and the wrap methods all hand repository items to sFactory, which returns
 * _SyncStepStatusError_ReposImpl beans. Because the fields are static, the most recently
 * constructed home sets them for every bean, and beans read sRepository from here whenever they
 * write or remove.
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
 * The "ReposImpl" version of the implementation of the SyncStepStatusErrorHome interface by the
 * SearchAdminRepository.syncStepStatusError repository item.
 */
public class _SyncStepStatusErrorHome_ReposImpl extends _SyncStepStatusErrorHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncStepStatusError item descriptor */
  public static Repository sRepository;

  /** The syncStepStatusError item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncStepStatusError_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // A null item maps to null, so wrapping an absent reference gives null rather than an empty
       // bean.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The newly-created flag comes from the item's transient state. A transient item
         // therefore gives a bean whose first writeInstance passes true.
         return new _SyncStepStatusError_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the syncStepStatusError item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncStepStatusErrorHome_ReposImpl() throws DataModelException {
    // Both lookups run on every construction and overwrite the shared static fields.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncStepStatusError");
  }

  public SyncStepStatusError create() throws CreateException, EJBException {
    // sFactory is passed so the created item comes back as a bean, which the cast requires.
    return (SyncStepStatusError) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepStatusError", sFactory);
  }

  public SyncStepStatusError create(String pId) throws CreateException, EJBException {
    // Works the same as create() but with a caller-chosen repository id.
    return (SyncStepStatusError) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepStatusError", pId, sFactory);
  }

  public SyncStepStatusError findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks up the id in the syncStepStatusError descriptor and wraps the match through sFactory.
    return (SyncStepStatusError) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncStepStatusError", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in the input's iteration order, one bean per item. A null element becomes
    // a null entry, an empty input gives an empty list, and a non-RepositoryItem element fails the
    // cast.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public SyncStepStatusError wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (SyncStepStatusError) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key without building a bean, unlike a bean's own remove().
    RJSupport.removeInstance(sRepository, primaryKey, "syncStepStatusError", "atg.searchadmin.repository.beans.SyncStepStatusError");
  }
}
