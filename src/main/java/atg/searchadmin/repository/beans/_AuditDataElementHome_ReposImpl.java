/*
 * Implements the audit data element home on top of the SearchAdminRepository, using the
 * auditDataElement item type. The constructor resolves the repository, the item descriptor and a
 * parsed RQL query into static fields that every instance shares and that each later construction
 * overwrites. Create, find and remove all go through RJSupport with those statics, and sFactory
 * turns each repository item into an _AuditDataElement_ReposImpl. The other statics stay null
 * until a constructor runs, so the methods depend on one having run; only sFactory is set when the
 * class loads.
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

public class _AuditDataElementHome_ReposImpl
    extends _AuditDataElementHome_Impl
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    // Repository
    public static Repository sRepository;

    // ItemDescriptor
    public static RepositoryItemDescriptor sItemDescriptor;

    // ObjectFactory
    public static RepositoryItemObjectFactory sFactory =
        new RepositoryItemObjectFactory() {

        // Wraps an item, passing the item's own isTransient() value to the new wrapper.
        public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
            // Maps a null item to null, so wrapRepositoryItem(null) returns null instead of
            // throwing.
            if (pItem == null) return (null);
            return (new _AuditDataElement_ReposImpl(pItem,
                                                     pItem.isTransient()));
        }
    };

    //-------------------------------------

    // Named Queries

    // bySyncTask
    static RqlStatement sFindBySyncTask;

    //-------------------------------------

    _AuditDataElementHome_ReposImpl()
      throws DataModelException
    {

        // The statics are reassigned on each construction, so every instance uses the most recent
        // lookups.
        sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");

        // The descriptor and the bySyncTask query below use the same repository path. The query
        // selects auditDataElement items whose syncTask.id equals parameter ?0.
        sItemDescriptor = 
            RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", 
                                         sRepository, 
                                         "auditDataElement");

        // Prepare queries

        sFindBySyncTask =
            RJSupport.parseRqlStatement("syncTask.id = ?0", "bySyncTask",
                                 "auditDataElement",
                                 "/atg/searchadmin/SearchAdminRepository");
    }

    
    //-------------------------------------

    public AuditDataElement create()
      throws CreateException, EJBException
    {
        // Creates a new auditDataElement item through RJSupport, which is given sFactory to wrap
        // it before the cast to AuditDataElement.
        return ((AuditDataElement)RJSupport.createNewRepository(sRepository, 
                                                        "/atg/searchadmin/SearchAdminRepository", 
                                                        "auditDataElement", 
                                                        sFactory));
    }

    //-------------------------------------

    public AuditDataElement create(String pId)
      throws CreateException, EJBException
    {
        // Works like create(), but passes pId to RJSupport as the id for the new item.
        return ((AuditDataElement)RJSupport.createNewRepository(sRepository, 
                                                        "/atg/searchadmin/SearchAdminRepository", 
                                                        "auditDataElement", 
                                                        pId,
                                                        sFactory));
    }

    //-------------------------------------

    public AuditDataElement findByPrimaryKey(String primaryKey)
      throws FinderException, EJBException
    {
        // Looks the item up by id and wraps it with sFactory. The repeated cast has the same
        // effect as a single one.
        return ((AuditDataElement)(AuditDataElement)RJSupport.findByRepositoryId(primaryKey, 
                                                              sRepository, 
                                                              "auditDataElement",
                                                              sFactory));
    }

    //-------------------------------------

    public Collection findBySyncTask(String syncTaskId)
      throws FinderException, EJBException
    {
	// The one-element array binds syncTaskId to ?0. For example, "t1" selects the elements whose
	// syncTask.id is "t1".
	Object[] _args = { syncTaskId };
        // The matches come back through sFactory, so each one is an _AuditDataElement_ReposImpl.
        return (RJSupport.executeRqlStatement(sFindBySyncTask, 
                                              _args, 
                                              sItemDescriptor, 
                                              sFactory));
    }
    

    //-------------------------------------

    public Collection wrapRepositoryItems(Collection pRepositoryItems) {
      // The result is a new list in the input's iteration order, with one entry per item. A null
      // element becomes a null entry, a non-RepositoryItem element throws ClassCastException, and
      // a null collection throws NullPointerException.
      Collection coll = new ArrayList();
      Iterator it = pRepositoryItems.iterator();
      while(it.hasNext()) {
          coll.add(wrapRepositoryItem((RepositoryItem)it.next()));
      }
      return(coll);
    }

    //-------------------------------------

    public AuditDataElement wrapRepositoryItem(RepositoryItem pRepositoryItem) {
        // Passes false for pNewlyCreated, while the wrapper's transient flag still comes from the
        // item itself.
        return((AuditDataElement)sFactory.wrap(pRepositoryItem, false));
    }
    
    //-------------------------------------

    public void remove(Object primaryKey)
      throws RemoveException, EJBException
    {
        // Removes the item with this key through RJSupport, naming the item type and the bean
        // interface it belongs to.
        RJSupport.removeInstance(sRepository, 
                                 primaryKey, 
                                 "auditDataElement",
                                 "atg.searchadmin.repository.beans.AuditDataElement");
    }

}



/* ***** EOF ***** */
