/*
 * Serves as the repository-backed home for syncStepOption items: it creates, finds and removes
 * them, and wraps results in _SyncStepOption_ReposImpl through sFactory. The constructor stores
 * the repository, the descriptor and the parsed optionType finder in statics shared by all
 * instances, so it must run before any other call. findByOptionType returns a single bean by
 * taking the first wrapped result of that query.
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
 * The "ReposImpl" version of the implementation of the SyncStepOptionHome interface by the
 * SearchAdminRepository.syncStepOption repository item.
 */
public class _SyncStepOptionHome_ReposImpl extends _SyncStepOptionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the syncStepOption item descriptor */
  public static Repository sRepository;

  /** The syncStepOption item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SyncStepOption_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The bean's newly-created flag comes from pItem.isTransient(), not from pNewlyCreated.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null bean.
         if (pItem == null) return null;
         return new _SyncStepOption_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByOptionType(): optionType = ?0 */
  static RqlStatement sFindByOptionType;

  /**
   * Finds the syncStepOption item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SyncStepOptionHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "syncStepOption");
    // Parsed once and reused by every findByOptionType call; a parse failure throws
    // DataModelException from this constructor.
    sFindByOptionType =
       RJSupport.parseRqlStatement("optionType = ?0", "byOptionType", "syncStepOption", "/atg/searchadmin/SearchAdminRepository");
  }

  public SyncStepOption create() throws CreateException, EJBException {
    return (SyncStepOption) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepOption", sFactory);
  }

  public SyncStepOption create(String pId) throws CreateException, EJBException {
    return (SyncStepOption) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "syncStepOption", pId, sFactory);
  }

  public SyncStepOption findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SyncStepOption) RJSupport.findByRepositoryId(primaryKey, sRepository, "syncStepOption", sFactory);
  }

  /**
   * Returns the first syncStepOption that the query finds; ObjectNotFoundException when there is none.
   */
  public SyncStepOption findByOptionType(String pOptionType) throws FinderException, EJBException {
    Object[] _args = {pOptionType};
    // The query has no ORDER BY, so when several options share a type this code does not fix which
    // one is first. The method name is passed to RJSupport.first along with the results.
    return (SyncStepOption) RJSupport.first(RJSupport.executeRqlStatement(sFindByOptionType, _args, sItemDescriptor, sFactory), "findByOptionType");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Returns a new list in input order; the input is left unchanged, and a non-RepositoryItem
    // element fails the cast.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public SyncStepOption wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // False is passed, but the factory reads the item's transient state instead.
    return (SyncStepOption) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key, passing the SyncStepOption interface name to RJSupport.
    RJSupport.removeInstance(sRepository, primaryKey, "syncStepOption", "atg.searchadmin.repository.beans.SyncStepOption");
  }
}
