/*
 * Serves as the repository-backed home for syncStepDefinition items, with create, find-by-key and
 * remove and no query finders. Constructing it stores the repository and descriptor in statics
 * shared by every instance, so construction must precede other calls. Items that come back are
 * wrapped in _SyncStepDefinition_ReposImpl by the shared sFactory, which the wrapping methods also
 * use.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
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
 * The "ReposImpl" version of the implementation of the SyncStepDefinitionHome interface by the
 * SearchAdminRepository.syncStepDefinition repository item.
 */
public class _SyncStepDefinitionHome_ReposImpl extends _SyncStepDefinitionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncStepDefinition item descriptor */
  public static Repository sRepository;

  /** The syncStepDefinition item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncStepDefinition_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The bean's newly-created flag comes from pItem.isTransient() rather than from
       // pNewlyCreated.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item yields a null bean instead of a wrapper.
         if (pItem == null) return null;
         return new _SyncStepDefinition_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the syncStepDefinition item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncStepDefinitionHome_ReposImpl() throws DataModelException {
    // Resolved first, because the descriptor lookup takes sRepository; a failure of either throws
    // DataModelException from the constructor.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncStepDefinition");
  }

  public SyncStepDefinition create() throws CreateException, EJBException {
    return (SyncStepDefinition) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepDefinition", sFactory);
  }

  public SyncStepDefinition create(String pId) throws CreateException, EJBException {
    return (SyncStepDefinition) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepDefinition", pId, sFactory);
  }

  /**
   * Looks the item up by its repository id and wraps it with sFactory.
   */
  public SyncStepDefinition findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SyncStepDefinition) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncStepDefinition", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in input order and leaves the input unchanged; a non-RepositoryItem
    // element fails the cast.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public SyncStepDefinition wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // False is passed, but the factory uses the item's transient state.
    return (SyncStepDefinition) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key, passing the bean interface name to RJSupport.
    RJSupport.removeInstance(sRepository, primaryKey, "syncStepDefinition", "atg.searchadmin.repository.beans.SyncStepDefinition");
  }
}
