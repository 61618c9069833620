/*
 * Implements the audit data element home without reading or writing any repository item. create
 * looks up the SearchAdminRepository and its auditDataElement descriptor, turning any
 * DataModelException into EJBException, and then returns a new in-memory bean. Every finder
 * returns nothing, and remove does nothing.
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

public class _AuditDataElementHome_BeanImpl
    extends _AuditDataElementHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------

    _AuditDataElementHome_BeanImpl()
      throws EJBException
    {
    }

    //-------------------------------------

    public AuditDataElement create()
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
                                             repository, "auditDataElement");
        } catch (DataModelException e) {
            // DataModelException is checked and is not declared here, so it is rethrown as
            // EJBException, which is a runtime exception.
            throw new EJBException(e);
        }
        // Each call returns a new, separate _AuditDataElement_BeanImpl.
        AuditDataElement beanObject = new _AuditDataElement_BeanImpl();
        return (beanObject);
    }

    //-------------------------------------

    public AuditDataElement create(String pId)
      throws CreateException, EJBException
    {
        // Delegates to create(), so lookup failures surface the same way.
        return (create());
    }

    //-------------------------------------

    public AuditDataElement findByPrimaryKey(String primaryKey)
      throws FinderException, EJBException
    {
        // Throws ObjectNotFoundException, a FinderException subtype, for every key, including
        // null.
        throw new ObjectNotFoundException();
    }

    //-------------------------------------

    public Collection findBySyncTask(String syncTaskId)
      throws FinderException, EJBException
    {
        // Returns RJSupport's empty collection for every sync task id.
        return (RJSupport.getEmptyCollection());
    }
    
    //-------------------------------------

    public void remove(Object primaryKey)
      throws RemoveException, EJBException
    {
    }

}



/* ***** EOF ***** */
