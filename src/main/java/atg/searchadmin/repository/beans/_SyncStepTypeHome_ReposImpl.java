/*
 * Serves as the repository-backed home for SyncStepType. Construction stores the
 * SearchAdminRepository, the syncStepType descriptor and a parsed RQL query for findByEnum in
 * static fields. create, the finders and the wrap methods pass repository items through sFactory
 * to get _SyncStepType_ReposImpl beans, and findByEnum runs the stored query with the caller's
 * value bound to its single parameter.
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
 * The "ReposImpl" version of the implementation of the SyncStepTypeHome interface by the
 * SearchAdminRepository.syncStepType repository item.
 */
public class _SyncStepTypeHome_ReposImpl extends _SyncStepTypeHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncStepType item descriptor */
  public static Repository sRepository;

  /** The syncStepType item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncStepType_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The newly-created flag follows the item's transient state; a null item gives null.
         return new _SyncStepType_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByEnum(): enum = ?0 */
  static RqlStatement sFindByEnum;

  /**
   * Finds the syncStepType item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncStepTypeHome_ReposImpl() throws DataModelException {
    // Every construction redoes the lookups and overwrites the static fields shared by all beans
    // and by findByEnum.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncStepType");
    // The query is parsed once here and kept, so findByEnum depends on a home having been
    // constructed first.
    sFindByEnum =
       RJSupport.parseRqlStatement("enum = ?0", "byEnum", "syncStepType", "/atg/searchadmin/SearchAdminRepository");
  }

  public SyncStepType create() throws CreateException, EJBException {
    // sFactory is passed so the created item comes back as a bean, which the cast requires.
    return (SyncStepType) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepType", sFactory);
  }

  public SyncStepType create(String pId) throws CreateException, EJBException {
    // Uses the given repository id for the new item; otherwise the same as create().
    return (SyncStepType) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepType", pId, sFactory);
  }

  public SyncStepType findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Finds by repository id in the syncStepType descriptor and wraps the match through sFactory.
    return (SyncStepType) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncStepType", sFactory);
  }

  /**
   * Returns the first syncStepType that the query finds; ObjectNotFoundException when there is none.
   */
  public SyncStepType findByEnum(String pEnum) throws FinderException, EJBException {
    // Index 0 of the array fills the ?0 placeholder, so findByEnum("a") runs enum = "a". The
    // results are wrapped through sFactory before first picks one.
    Object[] _args = {pEnum};
    return (SyncStepType) RJSupport.first(RJSupport.executeRqlStatement(sFindByEnum, _args, sItemDescriptor, sFactory), "findByEnum");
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
  public SyncStepType wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Wraps through sFactory, whose flag comes from the item's transient state.
    return (SyncStepType) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key directly without building a bean.
    RJSupport.removeInstance(sRepository, primaryKey, "syncStepType", "atg.searchadmin.repository.beans.SyncStepType");
  }
}
