/*
 * Repository-backed TermWeightHome for termWeight items. The constructor looks up the repository
 * and the item descriptor and stores them in static fields. It must therefore run before any
 * create, find, wrap or remove call, and before a _TermWeight_ReposImpl writes, because those
 * writes also read sRepository. The static sFactory turns each RepositoryItem into a
 * _TermWeight_ReposImpl, and _TermWeightSet_ReposImpl uses it to wrap its termWeights list.
 */
package atg.searchadmin.repository.beans.termweights;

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
 * The "ReposImpl" version of the implementation of the TermWeightHome interface by the
 * SearchAdminRepository.termWeight repository item.
 */
public class _TermWeightHome_ReposImpl extends _TermWeightHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the termWeight item descriptor */
  public static Repository sRepository;

  /** The termWeight item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TermWeight_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null bean instead of a wrapper around null.
         if (pItem == null) return null;
         // The newly-created flag comes from pItem.isTransient() and pNewlyCreated is not used, so
         // the false passed by wrapRepositoryItem does not decide it.
         return new _TermWeight_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the termWeight item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TermWeightHome_ReposImpl() throws DataModelException {
    // Every new home overwrites these static fields, so all instances share the result of the most
    // recent lookup.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "termWeight");
  }

  public TermWeight create() throws CreateException, EJBException {
    return (TermWeight) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termWeight", sFactory);
  }

  public TermWeight create(String pId) throws CreateException, EJBException {
    return (TermWeight) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termWeight", pId, sFactory);
  }

  public TermWeight findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TermWeight) RJSupport.findByRepositoryId(primaryKey, sRepository, "termWeight", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in the input's iteration order, with one wrapped bean per item. A null
    // element becomes a null entry, because the factory returns null for it.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TermWeight wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (TermWeight) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes the item by key directly, while a bean's own remove first makes its item mutable.
    RJSupport.removeInstance(sRepository, primaryKey, "termWeight", "atg.searchadmin.repository.beans.termweights.TermWeight");
  }
}
