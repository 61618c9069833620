/*
 * Serves SyncTask in beans-only mode: create hands out new, unstored _SyncTask_BeanImpl objects,
 * so lookups have nothing to find. Finders return an empty collection, findByPrimaryKey always
 * fails and remove does nothing.
 */
package atg.searchadmin.repository.beans;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 *
 * This class is the "BeanImpl" version of the implementation of the SyncTaskHome interface.
 * <p>It creates plain _SyncTask_BeanImpl objects; its finders return no objects.
 * @see SyncTask
 * @see _SyncTask_BeanImpl
 *
 */
public class _SyncTaskHome_BeanImpl extends _SyncTaskHome_Impl {

  private static final long serialVersionUID = 1L;

  _SyncTaskHome_BeanImpl() throws EJBException {
  }

  //-------------------------------------
  /**
   * Looks up the SearchAdminRepository (unwrapping a secured repository)
   * and its syncTask item descriptor, then returns a new
   * _SyncTask_BeanImpl instance.
   */
  //-------------------------------------
  public SyncTask create() throws CreateException, EJBException {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    // Resolves the repository and its syncTask descriptor; a secured repository is replaced by the
    // repository it wraps before the descriptor lookup.
    try {
      repository = RJSupport.findRepository ("/atg/searchadmin/SearchAdminRepository");
      if (repository instanceof GenericSecuredRepository)
        repository = ((GenericSecuredRepository)repository).getRepository();
      itemDesc = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", repository, "syncTask");
    } catch (DataModelException e) {
      // A failed lookup aborts create with an unchecked EJBException carrying the
      // DataModelException, before any bean is built.
      throw new EJBException(e);
    }

    // Each call returns a separate object; nothing here registers it, so it cannot be found later
    // by key or query.
    SyncTask beanObject = new _SyncTask_BeanImpl();
    return beanObject;
  }

  public SyncTask create(String pId) throws CreateException, EJBException{
    // The id is ignored; the result is the same as create().
    return create();
  }

  public SyncTask findByPrimaryKey(String primaryKey) throws FinderException, EJBException{
    // Always throws, for any key including null, since this home keeps no objects.
    throw new ObjectNotFoundException();
  }

  public Collection findAll() throws FinderException, EJBException{
    // Every finder returns the collection from RJSupport.getEmptyCollection, whatever the
    // argument.
    return RJSupport.getEmptyCollection();
  }

  public Collection findByEnvironment(String environment) throws FinderException, EJBException{
    return RJSupport.getEmptyCollection();
  }

  public Collection findByIndex(String indexId) throws FinderException, EJBException{
    return RJSupport.getEmptyCollection();
  }

  public Collection findByProject(String project) throws FinderException, EJBException{
    return RJSupport.getEmptyCollection();
  }

  public Collection findFinishedSyncTasks(String project) throws FinderException, EJBException{
    return RJSupport.getEmptyCollection();
  }

  public Collection findRecentSyncTasks(String project) throws FinderException, EJBException{
    return RJSupport.getEmptyCollection();
  }


  /**
   * Nothing to delete, so any key is accepted silently.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException  {
  }

}
