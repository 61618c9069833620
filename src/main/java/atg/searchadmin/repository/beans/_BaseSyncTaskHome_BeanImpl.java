/*
 * Implements the base sync task home without reading or writing any repository item. create looks
 * up the SearchAdminRepository and its baseSyncTask descriptor, turning any DataModelException
 * into EJBException, and then returns a new in-memory bean. The finders return either nothing or
 * an empty collection, and remove does nothing.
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

public class _BaseSyncTaskHome_BeanImpl
    extends _BaseSyncTaskHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------

    _BaseSyncTaskHome_BeanImpl()
      throws EJBException
    {
    }

    //-------------------------------------

    public BaseSyncTask create()
      throws CreateException, EJBException
    {
        // The repository and descriptor are only looked up here. Neither one is handed to the bean
        // created below.
        Repository repository = null;
        RepositoryItemDescriptor itemDesc = null;
        try {
            repository =
                RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
            // When the repository is a GenericSecuredRepository, the descriptor lookup uses the
            // repository it wraps instead.
            if (repository instanceof GenericSecuredRepository) {
                repository =
                    ((GenericSecuredRepository) repository).getRepository();
            }
            itemDesc =
                RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository",
                                             repository, "baseSyncTask");
        } catch (DataModelException e) {
            // DataModelException is checked and not declared, so it is rethrown as the runtime
            // EJBException.
            throw new EJBException(e);
        }
        // Each call returns a new, separate _BaseSyncTask_BeanImpl.
        BaseSyncTask beanObject = new _BaseSyncTask_BeanImpl();
        return (beanObject);
    }

    //-------------------------------------

    public BaseSyncTask create(String pId)
      throws CreateException, EJBException
    {
        // Delegates to create(), so the lookup and the error handling are the same.
        return (create());
    }

    //-------------------------------------

    public BaseSyncTask findByPrimaryKey(String primaryKey)
      throws FinderException, EJBException
    {
        // Throws ObjectNotFoundException for every key, so a lookup by primary key never succeeds
        // here.
        throw new ObjectNotFoundException();
    }

    //-------------------------------------

    public Collection findAll()
      throws FinderException, EJBException
    {
        // Returns RJSupport's empty collection rather than null, so callers can iterate over it
        // without a null check.
        return (RJSupport.getEmptyCollection());
    }

    //-------------------------------------

    public Collection findByContentSource(String contentSource)
      throws FinderException, EJBException
    {
        // Returns an empty collection for every content source.
        return (RJSupport.getEmptyCollection());
    }

    //-------------------------------------

    public Collection findByProject(String project)
      throws FinderException, EJBException
    {
        // Returns an empty collection for every project.
        return (RJSupport.getEmptyCollection());
    }

    //-------------------------------------

    public void remove(Object primaryKey)
      throws RemoveException, EJBException
    {
    }

}



/* ***** EOF ***** */
