/*
 * Serves as the home for syncTaskDefinition items of SearchAdminRepository, creating, finding,
 * wrapping and removing them. The constructor resolves the repository and item descriptor and
 * parses both RQL finder queries into static fields, so it must run before any finder; each
 * construction replaces these shared values. Finders run a parsed statement against
 * sItemDescriptor and pass each result item to sFactory, so callers receive
 * _SyncTaskDefinition_ReposImpl objects. The entity class also reads sRepository when it prepares,
 * writes or removes an item.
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
 * The "ReposImpl" version of the implementation of the SyncTaskDefinitionHome interface by the
 * SearchAdminRepository.syncTaskDefinition repository item.
 */
public class _SyncTaskDefinitionHome_ReposImpl extends _SyncTaskDefinitionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncTaskDefinition item descriptor */
  public static Repository sRepository;

  /** The syncTaskDefinition item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncTaskDefinition_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item maps to null, so wrapping keeps null entries as nulls.
         if (pItem == null) return null;
         // The flag comes from pItem.isTransient(), not from pNewlyCreated. A transient item that
         // is also mutable therefore gets a wrapper that writes to it without a separate prepare
         // step.
         return new _SyncTaskDefinition_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByProject(): baseSyncTask.searchProject = ?0 */
  static RqlStatement sFindByProject;

  /**
   * Finds the syncTaskDefinition item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncTaskDefinitionHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncTaskDefinition");
    // Parsed once here and then reused by every findAll call.
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "syncTaskDefinition", "/atg/searchadmin/SearchAdminRepository");
    // ?0 is the first positional parameter, filled from index 0 of the argument array that
    // findByProject builds.
    sFindByProject =
       RJSupport.parseRqlStatement("baseSyncTask.searchProject = ?0", "byProject", "syncTaskDefinition", "/atg/searchadmin/SearchAdminRepository");
  }

  public SyncTaskDefinition create() throws CreateException, EJBException {
    return (SyncTaskDefinition) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskDefinition", sFactory);
  }

  public SyncTaskDefinition create(String pId) throws CreateException, EJBException {
    return (SyncTaskDefinition) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTaskDefinition", pId, sFactory);
  }

  public SyncTaskDefinition findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SyncTaskDefinition) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncTaskDefinition", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The ALL query has no parameters, so no argument array is passed.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByProject(String pProjectId) throws FinderException, EJBException {
    // Index 0 binds ?0. For example, findByProject("p1") returns the definitions whose
    // baseSyncTask.searchProject equals "p1".
    Object[] _args = {pProjectId};
    return
      RJSupport.executeRqlStatement(sFindByProject, _args, sItemDescriptor, sFactory);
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
  public SyncTaskDefinition wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // false is passed here, but sFactory takes the flag from the item's isTransient() instead.
    return (SyncTaskDefinition) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "syncTaskDefinition", "atg.searchadmin.repository.beans.SyncTaskDefinition");
  }
}
