/*
 * Provides the repository-backed home for baseSyncStep items: it creates, finds and removes items
 * and wraps RepositoryItem objects in bean objects. All wrapping goes through the static sFactory,
 * which chooses the wrapper class from the item's descriptor name. The constructor fills the
 * static sRepository and sItemDescriptor that the other methods and _BaseSyncStep_ReposImpl read,
 * so it must run before any of them.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * The "ReposImpl" version of the implementation of the BaseSyncStepHome interface by the
 * SearchAdminRepository.baseSyncStep repository item.
 */
public class _BaseSyncStepHome_ReposImpl extends _BaseSyncStepHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the baseSyncStep item descriptor */
  public static Repository sRepository;

  /** The baseSyncStep item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _BaseSyncStep_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item wraps to null, so wrapRepositoryItems yields a null element for each null
         // input.
         if (pItem == null) return null;
         try {
           // Sub-descriptors get their own wrapper types: an item of descriptor syncStepStatus
           // becomes a _SyncStepStatus_ReposImpl, and any other name falls through to the base
           // wrapper. Every wrapper's newly-created state comes from pItem.isTransient().
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("syncStepDefinition"))
             return new _SyncStepDefinition_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("syncStepStatus"))
             return new _SyncStepStatus_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         // Also reached when reading the descriptor throws RepositoryException, since the catch
         // block is empty.
         return new _BaseSyncStep_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the baseSyncStep item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _BaseSyncStepHome_ReposImpl() throws DataModelException {
    // The repository is looked up first because the descriptor lookup takes it as an argument.
    // Both fields are static, so constructing another home replaces them for every user.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "baseSyncStep");
  }

  public BaseSyncStep create() throws CreateException, EJBException {
    // Both create overloads pass sFactory, so the new item comes back already wrapped; the second
    // overload lets the caller choose the id.
    return (BaseSyncStep) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseSyncStep", sFactory);
  }

  public BaseSyncStep create(String pId) throws CreateException, EJBException {
    return (BaseSyncStep) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseSyncStep", pId, sFactory);
  }

  public BaseSyncStep findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (BaseSyncStep) RJSupport.findByRepositoryId(primaryKey, sRepository, "baseSyncStep", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list with one wrapper per item, in the input's iteration order, so the result
    // has the same size as the input.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public BaseSyncStep wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The wrapper's newly-created flag is taken from the item's isTransient inside the factory,
    // not from this false argument.
    return (BaseSyncStep) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key without building a wrapper first.
    RJSupport.removeInstance(sRepository, primaryKey, "baseSyncStep", "atg.searchadmin.repository.beans.BaseSyncStep");
  }
}
