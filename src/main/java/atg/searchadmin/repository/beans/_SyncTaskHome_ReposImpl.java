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
 *
 * This class is the "ReposImpl" version of the implementation of the SyncTaskHome interface by the SearchAdminRepository.syncTask
 * repository item.
 *
 *
 */
public class _SyncTaskHome_ReposImpl extends _SyncTaskHome_Impl
{
  private static final long serialVersionUID = 1L;

  //-------------------------------------
  /** The Repository that contains the syncTask item descriptor */
  public static Repository sRepository;

  //-------------------------------------
  /** The syncTask item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  //-------------------------------------
  /**
   *  This is a RepositoryItemObjectFactory that creates
   * _SyncTask_ReposImpl objects from RepositoryItem objects.
   * <p>
   */
  //-------------------------------------
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory () {
       // Every item is wrapped as _SyncTask_ReposImpl with no descriptor check. pNewlyCreated is
       // ignored in favour of pItem.isTransient().
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives null, and wrapRepositoryItems keeps that null in its list.
         if (pItem == null) return null;
         return new _SyncTask_ReposImpl(pItem, pItem.isTransient());
       }
  };

  //-------------------------------------
  /**
   * This is the rql query for findAll()
   */
  //-------------------------------------
  static RqlStatement sFindAll;

  //-------------------------------------
  /**
   * This is the rql query for findByEnvironment()
   */
  //-------------------------------------
  static RqlStatement sFindByEnvironment;

  //-------------------------------------
  /**
   * This is the rql query for findByIndex()
   */
  //-------------------------------------
  static RqlStatement sFindByIndex;

  //-------------------------------------
  /**
   * This is the rql query for findByProject()
   */
  //-------------------------------------
  static RqlStatement sFindByProject;

  //-------------------------------------
  /**
   * This is the rql query for findFinishedSyncTasks()
   */
  //-------------------------------------
  static RqlStatement sFindFinishedSyncTasks;

  //-------------------------------------
  /**
   * This is the rql query for findRecentSyncTasks()
   */
  //-------------------------------------
  static RqlStatement sFindRecentSyncTasks;

  //-------------------------------------
  /**
   * This is the constructor.
   * It just finds the syncTask item-descriptor and initializes the
   * sFindAll, sFindByEnvironment, sFindByIndex, sFindByProject, sFindFinishedSyncTasks, sFindRecentSyncTasks RqlStatements.
   * @throws DataModelException if one of these operations fails.
   */
  //-------------------------------------
  _SyncTaskHome_ReposImpl() throws DataModelException {
    // This overwrites the shared static repository, descriptor and queries on every construction.
    // It must run before any create, find or remove.
    sRepository = RJSupport.findRepository ("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncTask");
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "syncTask","/atg/searchadmin/SearchAdminRepository");
    sFindByEnvironment =
       RJSupport.parseRqlStatement("searchEnvironment = ?0", "byEnvironment", "syncTask","/atg/searchadmin/SearchAdminRepository");
    // index is matched with INCLUDES, so a task is found when its index collection contains
    // indexId.
    sFindByIndex =
       RJSupport.parseRqlStatement("index INCLUDES ?0", "byIndex", "syncTask","/atg/searchadmin/SearchAdminRepository");
    // Tasks for a project come back newest start first.
    sFindByProject =
       RJSupport.parseRqlStatement("searchProject = ?0 ORDER BY startTime SORT DESC", "byProject", "syncTask","/atg/searchadmin/SearchAdminRepository");
    // Only tasks with an endTime are counted as finished, and the most recently ended come first.
    sFindFinishedSyncTasks =
       RJSupport.parseRqlStatement("searchProject = ?0 AND NOT endTime IS NULL ORDER BY endTime SORT DESC", "finishedSyncTasks", "syncTask","/atg/searchadmin/SearchAdminRepository");
    // Tasks with no endTime are counted as recent, and they come back oldest start first. This is
    // the reverse of the order used by findByProject.
    sFindRecentSyncTasks =
       RJSupport.parseRqlStatement("searchProject = ?0 AND endTime IS NULL ORDER BY startTime", "recentSyncTasks", "syncTask","/atg/searchadmin/SearchAdminRepository");
  }

  //-------------------------------------
  /**
   *  This implements the create() method of the corresponding Home interface.
   * <p>A new syncTask RepositoryItem is created and wrapped in a
   * _SyncTask_ReposImpl using the sFactory object.
   */
  //-------------------------------------
  public SyncTask create() throws CreateException, EJBException  {
    // Now create an instance of the RepositoryItem
    return (SyncTask) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository",
              "syncTask", sFactory);
  }

  //-------------------------------------
  /**
   *  This is essentially equivalent to the create() method except that it creates
   * a RepositoryItem instance having pId as its repository id.
   * @param pId is the new repository id of the RepositoryItem instance.
   */
  //-------------------------------------
  public SyncTask create(String pId) throws CreateException, EJBException {
    return (SyncTask)
      RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncTask", pId, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByPrimaryKey method.
   * It looks up the repository item with the given repository id
   * and returns it wrapped in a _SyncTask_ReposImpl instance.
   */
  //-------------------------------------
  public SyncTask findByPrimaryKey(String primaryKey) throws FinderException, EJBException  {
    return (SyncTask) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncTask",sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findAll method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * ALL
   * <p>
   */
  //-------------------------------------
  public Collection findAll() throws FinderException, EJBException {
    // ALL has no ?n parameters, so no argument array is passed.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByEnvironment method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * searchEnvironment = ?0
   * <p>
   * @param environment is the value of the parameter ?0 in the above rql query.
   */
  //-------------------------------------
  public Collection findByEnvironment(String environment) throws FinderException, EJBException {
    // Array position 0 binds ?0. Any new parameter needs a matching element in the same order.
    Object[] _args = {environment};
    return
      RJSupport.executeRqlStatement(sFindByEnvironment, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByIndex method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * index INCLUDES ?0
   * <p>
   * @param indexId is the value of the parameter ?0 in the above rql query.
   */
  //-------------------------------------
  public Collection findByIndex(String indexId) throws FinderException, EJBException {
    Object[] _args = {indexId};
    return
      RJSupport.executeRqlStatement(sFindByIndex, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByProject method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * searchProject = ?0 ORDER BY startTime SORT DESC
   * <p>
   * @param project is the value of the parameter ?0 in the above rql query.
   */
  //-------------------------------------
  public Collection findByProject(String project) throws FinderException, EJBException {
    // The ORDER BY in sFindByProject sets the order of the items returned for the project.
    Object[] _args = {project};
    return
      RJSupport.executeRqlStatement(sFindByProject, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findFinishedSyncTasks method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * searchProject = ?0 AND NOT endTime IS NULL ORDER BY endTime SORT DESC
   * <p>
   * @param project is the value of the parameter ?0 in the above rql query.
   */
  //-------------------------------------
  public Collection findFinishedSyncTasks(String project) throws FinderException, EJBException {
    // The IS NULL test and the ordering live in the query, so only the project is bound here.
    Object[] _args = {project};
    return
      RJSupport.executeRqlStatement(sFindFinishedSyncTasks, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findRecentSyncTasks method. Returns
   * a Collection of _SyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * searchProject = ?0 AND endTime IS NULL ORDER BY startTime
   * <p>
   * @param project is the value of the parameter ?0 in the above rql query.
   */
  //-------------------------------------
  public Collection findRecentSyncTasks(String project) throws FinderException, EJBException {
    Object[] _args = {project};
    return
      RJSupport.executeRqlStatement(sFindRecentSyncTasks, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   * Wraps each RepositoryItem instance of the given collection
   * into a _SyncTask_ReposImpl instance.
   */
  //-------------------------------------
  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // A new ArrayList keeps the input's order and size. An empty input gives an empty list, and
    // null elements stay as null entries.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem)(it.next())));
    }
    return coll;
  }

  //-------------------------------------
  /**
   * Wraps a single RepositoryItem using sFactory.
   */
  //-------------------------------------
  @Override
  public SyncTask wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false has no effect, because sFactory takes the flag from isTransient().
    return (SyncTask)(sFactory.wrap(pRepositoryItem, false));
  }

  //-------------------------------------
  /**
   *  This is an implementation of the remove method. It just calls
   * RJSupport.removeInstance to remove the corresponding RepositoryItem instance
   * from the SearchAdminRepository.
   */
  //-------------------------------------
  public void remove(Object primaryKey) throws RemoveException, EJBException  {
    // Removal is by primary key within the syncTask descriptor, not through a wrapper instance.
    RJSupport.removeInstance(sRepository, primaryKey, "syncTask", "atg.searchadmin.repository.beans.SyncTask");
  }

}
