/*
 * Serves as the home for syncTaskType items of SearchAdminRepository, creating, finding, wrapping
 * and removing them. The constructor resolves the repository and item descriptor and parses the
 * findByEnum query into static fields shared by every instance, so a home must be constructed
 * before any finder runs. Results pass through sFactory and become _SyncTaskType_ReposImpl
 * objects. The entity class reads sRepository when it prepares, writes or removes an item.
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
 * The "ReposImpl" version of the implementation of the SyncTaskTypeHome interface by the
 * SearchAdminRepository.syncTaskType repository item.
 */
public class _SyncTaskTypeHome_ReposImpl extends _SyncTaskTypeHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncTaskType item descriptor */
  public static Repository sRepository;

  /** The syncTaskType item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncTaskType_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The flag comes from pItem.isTransient(), not from pNewlyCreated, so a transient mutable
         // item gets a wrapper that can write at once.
         return new _SyncTaskType_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByEnum(): enum = ?0 */
  static RqlStatement sFindByEnum;

  /**
   * Finds the syncTaskType item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncTaskTypeHome_ReposImpl() throws DataModelException {
    // Each construction overwrites these shared statics with freshly resolved values.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncTaskType");
    // ?0 is bound from index 0 of the argument array that findByEnum builds.
    sFindByEnum =
       RJSupport.parseRqlStatement("enum = ?0", "byEnum", "syncTaskType", "/atg/searchadmin/SearchAdminRepository");
  }

  public SyncTaskType create() throws CreateException, EJBException {
    return (SyncTaskType) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskType", sFactory);
  }

  public SyncTaskType create(String pId) throws CreateException, EJBException {
    // The caller supplies the repository id instead of letting the repository choose one.
    return (SyncTaskType) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskType", pId, sFactory);
  }

  public SyncTaskType findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SyncTaskType) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncTaskType", sFactory);
  }

  /**
   * Returns the first syncTaskType that the query finds; ObjectNotFoundException when there is none.
   */
  public SyncTaskType findByEnum(String pEnum) throws FinderException, EJBException {
    // For example, findByEnum(x) binds x to ?0 and returns only the first matching syncTaskType;
    // any further matches are dropped.
    Object[] _args = {pEnum};
    return (SyncTaskType) RJSupport.first(RJSupport.executeRqlStatement(sFindByEnum, _args, sItemDescriptor, sFactory), "findByEnum");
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
  public SyncTaskType wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // false is passed here, but sFactory takes the flag from the item's isTransient() instead.
    return (SyncTaskType) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "syncTaskType", "atg.searchadmin.repository.beans.SyncTaskType");
  }
}
