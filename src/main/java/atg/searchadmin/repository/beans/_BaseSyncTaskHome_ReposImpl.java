package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * This class is the "ReposImpl" version of the implementation of the BaseSyncTaskHome interface by the SearchAdminRepository.baseSyncTask
 * repository item.
 *
 *
 */
public class _BaseSyncTaskHome_ReposImpl extends _BaseSyncTaskHome_Impl
{
  private static final long serialVersionUID = 1L;

  //-------------------------------------
  /** The Repository that contains the baseSyncTask item descriptor */
  public static Repository sRepository;

  //-------------------------------------
  /** The baseSyncTask item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  //-------------------------------------
  /**
   *  This is a RepositoryItemObjectFactory that creates
   * _BaseSyncTask_ReposImpl objects (or one of its subclasses objects depending on itemDescriptorName)
   * from RepositoryItem objects.<br>
   * If the item-descriptorName is "syncTask", then this returns instances of
   * _SyncTask_ReposImpl
   * <p>
   */
  //-------------------------------------
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory () {
       // pNewlyCreated is ignored. The wrapper's newly-created flag comes from
       // pItem.isTransient(), so callers passing true or false get the same result.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives null rather than a wrapper, and wrapRepositoryItems passes that null
         // into its result list.
         if (pItem == null) return null;
	 try {
           // Only the exact descriptor name "syncTask" gets the subclass wrapper. A
           // RepositoryException while reading the descriptor is swallowed, and the item falls
           // through to the base wrapper.
           if (pItem.getItemDescriptor().getItemDescriptorName().equals ("syncTask"))
             return new _SyncTask_ReposImpl (pItem, pItem.isTransient());
         }
         catch (RepositoryException e) {
         }
         // This covers "baseSyncTask", any other descriptor name, and the failed-lookup case
         // above.
         return new _BaseSyncTask_ReposImpl(pItem, pItem.isTransient());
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
   * This is the rql query for findByContentSource()
   */
  //-------------------------------------
  static RqlStatement sFindByContentSource;

  //-------------------------------------
  /**
   * This is the rql query for findByProject()
   */
  //-------------------------------------
  static RqlStatement sFindByProject;

  //-------------------------------------
  /**
   * This is the constructor.
   * It just finds the baseSyncTask item-descriptor and initializes the
   * sFindAll, sFindByContentSource, sFindByProject RqlStatements.
   * @throws DataModelException if one of these operations fails.
   */
  //-------------------------------------
  _BaseSyncTaskHome_ReposImpl() throws DataModelException {
    // The constructor assigns static fields, so every new home overwrites the repository,
    // descriptor and queries that all instances, sFactory wrappers and finders share. It must
    // finish before any create, find or remove call.
    sRepository = RJSupport.findRepository ("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "baseSyncTask");
    // The second argument names each statement ("all", "byContentSource", "byProject"). All three
    // are parsed against the baseSyncTask descriptor.
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "baseSyncTask","/atg/searchadmin/SearchAdminRepository");
    sFindByContentSource =
       RJSupport.parseRqlStatement("contentSourceSetSelections INCLUDES ?0", "byContentSource", "baseSyncTask","/atg/searchadmin/SearchAdminRepository");
    sFindByProject =
       RJSupport.parseRqlStatement("searchProject = ?0", "byProject", "baseSyncTask","/atg/searchadmin/SearchAdminRepository");
  }

  //-------------------------------------
  /**
   *  This implements the create() method of the corresponding Home interface.
   * <p>A new baseSyncTask RepositoryItem is created and wrapped
   * using the sFactory object.
   */
  //-------------------------------------
  public BaseSyncTask create() throws CreateException, EJBException  {
    // Now create an instance of the RepositoryItem
    return (BaseSyncTask) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository",
              "baseSyncTask", sFactory);
  }

  //-------------------------------------
  /**
   *  This is essentially equivalent to the create() method except that it creates
   * a RepositoryItem instance having pId as its repository id.
   * @param pId is the new repository id of the RepositoryItem instance.
   */
  //-------------------------------------
  public BaseSyncTask create(String pId) throws CreateException, EJBException {
    return (BaseSyncTask)
      RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseSyncTask", pId, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByPrimaryKey method.
   * It looks up the repository item with the given repository id
   * and returns it wrapped by sFactory.
   */
  //-------------------------------------
  public BaseSyncTask findByPrimaryKey(String primaryKey) throws FinderException, EJBException  {
    return (BaseSyncTask) RJSupport.findByRepositoryId(primaryKey, sRepository, "baseSyncTask",sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findAll method. Returns
   * a Collection of _BaseSyncTask_ReposImpl instances wrapping RepositoryItem instances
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
   *  This is an implementation of the findByContentSource method. Returns
   * a Collection of _BaseSyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * contentSourceSetSelections INCLUDES ?0
   * <p>
   * @param contentSource is the value of the parameter ?0 in the above rql query.
   * <p>Items whose descriptor name is "syncTask" are returned as
   * _SyncTask_ReposImpl instances.
   */
  //-------------------------------------
  public Collection findByContentSource(String contentSource) throws FinderException, EJBException {
    // Array position 0 binds ?0. Adding a parameter to the query means adding an element here in
    // the same order.
    Object[] _args = {contentSource};
    return
      RJSupport.executeRqlStatement(sFindByContentSource, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   *  This is an implementation of the findByProject method. Returns
   * a Collection of _BaseSyncTask_ReposImpl instances wrapping RepositoryItem instances
   * captured by the rql query:
   * <p>
   * searchProject = ?0
   * <p>
   * @param project is the value of the parameter ?0 in the above rql query.
   * <p>Items whose descriptor name is "syncTask" are returned as
   * _SyncTask_ReposImpl instances.
   */
  //-------------------------------------
  public Collection findByProject(String project) throws FinderException, EJBException {
    Object[] _args = {project};
    return
      RJSupport.executeRqlStatement(sFindByProject, _args, sItemDescriptor, sFactory);
  }

  //-------------------------------------
  /**
   * Wraps each RepositoryItem instance of the given collection
   * into a _BaseSyncTask_ReposImpl instance (or one of its subclasses.).
   */
  //-------------------------------------
  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // A new ArrayList keeps the input's iteration order and size. An empty input gives an empty
    // list, and null elements come back as null entries.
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
  public BaseSyncTask wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false passed here has no effect, because sFactory decides the flag from isTransient().
    return (BaseSyncTask)(sFactory.wrap(pRepositoryItem, false));
  }

  //-------------------------------------
  /**
   *  This is an implementation of the remove method. It just calls
   * RJSupport.removeInstance to remove the corresponding RepositoryItem instance
   * from the SearchAdminRepository.
   */
  //-------------------------------------
  public void remove(Object primaryKey) throws RemoveException, EJBException  {
    // Removal is by primary key within the baseSyncTask descriptor, not through a wrapper
    // instance.
    RJSupport.removeInstance(sRepository, primaryKey, "baseSyncTask", "atg.searchadmin.repository.beans.BaseSyncTask");
  }

}
