/*
 * Serves as the repository-backed home for queuedTask items. It creates, finds and removes them,
 * and wraps each RepositoryItem it gets back in a _QueuedTask_ReposImpl through the shared
 * sFactory. The constructor stores the repository, the item descriptor and both parsed RQL finders
 * in static fields. A home must therefore be constructed before any create or finder call, and
 * each later construction replaces those statics for every instance. Finders pass their statement,
 * arguments, descriptor and factory to RJSupport, which runs the query and returns wrapped beans.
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
 * The "ReposImpl" version of the implementation of the QueuedTaskHome interface by the
 * SearchAdminRepository.queuedTask repository item.
 */
public class _QueuedTaskHome_ReposImpl extends _QueuedTaskHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queuedTask item descriptor */
  public static Repository sRepository;

  /** The queuedTask item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueuedTask_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The bean's newly-created flag comes from pItem.isTransient(), not from pNewlyCreated, so
       // what the caller passes here does not reach the bean.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item maps to a null bean, so a lookup that finds nothing yields null rather than
         // a wrapper around nothing.
         if (pItem == null) return null;
         return new _QueuedTask_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByQtime(): ALL ORDER BY qtime */
  static RqlStatement sFindByQtime;

  /** The rql query of findByJobId(): baseSyncTaskId = ?0 */
  static RqlStatement sFindByJobId;

  /**
   * Finds the queuedTask item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueuedTaskHome_ReposImpl() throws DataModelException {
    // The repository must be resolved first, because the descriptor lookup on the next line takes
    // sRepository as an argument.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queuedTask");
    // Parsed once and reused by every findByQtime call; a parse failure surfaces as
    // DataModelException from this constructor.
    sFindByQtime =
       RJSupport.parseRqlStatement("ALL ORDER BY qtime", "byQtime", "queuedTask", "/atg/searchadmin/SearchAdminRepository");
    sFindByJobId =
       RJSupport.parseRqlStatement("baseSyncTaskId = ?0", "byJobId", "queuedTask", "/atg/searchadmin/SearchAdminRepository");
  }

  public QueuedTask create() throws CreateException, EJBException {
    return (QueuedTask) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queuedTask", sFactory);
  }

  public QueuedTask create(String pId) throws CreateException, EJBException {
    return (QueuedTask) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queuedTask", pId, sFactory);
  }

  public QueuedTask findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (QueuedTask) RJSupport.findByRepositoryId(primaryKey, sRepository, "queuedTask", sFactory);
  }

  /**
   * The argument array is null because ALL ORDER BY qtime has no placeholders; the result is every
   * queuedTask ordered by qtime.
   */
  public Collection findByQtime() throws FinderException, EJBException {
    return
      RJSupport.executeRqlStatement(sFindByQtime, null, sItemDescriptor, sFactory);
  }

  public Collection findByJobId(String pJobId) throws FinderException, EJBException {
    // The single element fills the ?0 placeholder of baseSyncTaskId = ?0.
    Object[] _args = {pJobId};
    return
      RJSupport.executeRqlStatement(sFindByJobId, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list, so the caller's collection is left unchanged. Output order follows the
    // input iterator, and any element that is not a RepositoryItem fails the cast with
    // ClassCastException.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueuedTask wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // False is passed, but the factory reads the item's transient state instead.
    return (QueuedTask) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "queuedTask", "atg.searchadmin.repository.beans.QueuedTask");
  }
}
