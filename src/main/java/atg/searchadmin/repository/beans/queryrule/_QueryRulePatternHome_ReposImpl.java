/*
 * Serves as the home for queryRulePattern beans in the search admin repository: it creates, finds,
 * wraps and removes items, and sFactory returns each one as a _QueryRulePattern_ReposImpl. The
 * constructor sets the static repository and item descriptor, and the pattern wrappers read that
 * repository when they write or remove. A home must therefore be constructed before any of those
 * calls, and a later construction replaces the statics. No query is parsed, because lookup by
 * primary key is the only finder.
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
 * The "ReposImpl" version of the implementation of the QueryRulePatternHome interface by the
 * SearchAdminRepository.queryRulePattern repository item.
 */
public class _QueryRulePatternHome_ReposImpl extends _QueryRulePatternHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryRulePattern item descriptor */
  public static Repository sRepository;

  /** The queryRulePattern item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryRulePattern_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The pNewlyCreated argument is not used; whether the item is transient decides if the
         // wrapper counts as new.
         return new _QueryRulePattern_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the queryRulePattern item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryRulePatternHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryRulePattern");
  }

  public QueryRulePattern create() throws CreateException, EJBException {
    return (QueryRulePattern) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRulePattern", sFactory);
  }

  public QueryRulePattern create(String pId) throws CreateException, EJBException {
    // Passes the caller's id through, where create() passes none.
    return (QueryRulePattern) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRulePattern", pId, sFactory);
  }

  public QueryRulePattern findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (QueryRulePattern) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryRulePattern", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      // Each element is cast to RepositoryItem; null items become null entries in the result.
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryRulePattern wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false argument has no effect, since sFactory ignores it.
    return (QueryRulePattern) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key alone, without wrapping the item first.
    RJSupport.removeInstance(sRepository, primaryKey, "queryRulePattern", "atg.searchadmin.repository.beans.queryrule.QueryRulePattern");
  }
}
