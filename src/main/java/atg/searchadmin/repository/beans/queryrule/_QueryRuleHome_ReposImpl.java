/*
 * Serves as the home for queryRule beans in the search admin repository: it creates, finds, wraps
 * and removes items, and sFactory returns each one as a _QueryRule_ReposImpl. Its constructor sets
 * the static repository and item descriptor, which all instances share, so it must run before any
 * create, find or remove, and a later construction replaces them. It parses no query, since lookup
 * by primary key is its only finder. _QueryRuleGroup_ReposImpl also uses this sFactory to wrap a
 * group's child rules.
 */
package atg.searchadmin.repository.beans.queryrule;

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
 * The "ReposImpl" version of the implementation of the QueryRuleHome interface by the
 * SearchAdminRepository.queryRule repository item.
 */
public class _QueryRuleHome_ReposImpl extends _QueryRuleHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryRule item descriptor */
  public static Repository sRepository;

  /** The queryRule item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryRule_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The caller's flag is not used; a transient item makes the wrapper count as newly
         // created.
         return new _QueryRule_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the queryRule item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryRuleHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryRule");
  }

  public QueryRule create() throws CreateException, EJBException {
    return (QueryRule) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRule", sFactory);
  }

  public QueryRule create(String pId) throws CreateException, EJBException {
    // Passes the caller's id through, where create() passes none.
    return (QueryRule) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRule", pId, sFactory);
  }

  public QueryRule findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks the id up in the queryRule descriptor and wraps the item with sFactory.
    return (QueryRule) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryRule", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      // Each element is cast to RepositoryItem, so any other element fails with ClassCastException
      // partway through.
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryRule wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (QueryRule) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key alone, with no wrapper needed.
    RJSupport.removeInstance(sRepository, primaryKey, "queryRule", "atg.searchadmin.repository.beans.queryrule.QueryRule");
  }
}
