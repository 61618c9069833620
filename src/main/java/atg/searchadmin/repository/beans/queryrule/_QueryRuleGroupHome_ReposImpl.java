/*
 * Acts as the home for queryRuleGroup beans in the search admin repository: it creates, finds,
 * wraps and removes items, and sFactory returns each one as a _QueryRuleGroup_ReposImpl. The
 * constructor fills the static repository, item descriptor and parsed query. These statics are
 * shared by every instance and by the bean wrappers, so a home must be constructed before any
 * create, finder or remove runs, and a later construction replaces them. The finder runs the
 * parsed RQL query against the item descriptor and wraps the results with the same factory.
 */
package atg.searchadmin.repository.beans.queryrule;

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
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The "ReposImpl" version of the implementation of the QueryRuleGroupHome interface by the
 * SearchAdminRepository.queryRuleGroup repository item.
 */
public class _QueryRuleGroupHome_ReposImpl extends _QueryRuleGroupHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryRuleGroup item descriptor */
  public static Repository sRepository;

  /** The queryRuleGroup item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryRuleGroup_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item wraps to null, which wrapRepositoryItems then adds to its result as a null
         // element.
         if (pItem == null) return null;
         // The pNewlyCreated argument is not used; a wrapper counts as new exactly when its item
         // is transient.
         return new _QueryRuleGroup_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByNameAndParentId(): name = ?0 AND parentNode = ?1 */
  static RqlStatement sFindByNameAndParentId;

  /**
   * Finds the queryRuleGroup item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryRuleGroupHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryRuleGroup");
    // Parsed once here; ?0 and ?1 are filled from the finder's argument array in that order.
    sFindByNameAndParentId =
       RJSupport.parseRqlStatement("name = ?0 AND parentNode = ?1", "byNameAndParentId", "queryRuleGroup", "/atg/searchadmin/SearchAdminRepository");
  }

  public QueryRuleGroup create() throws CreateException, EJBException {
    return (QueryRuleGroup) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleGroup", sFactory);
  }

  public QueryRuleGroup create(String pId) throws CreateException, EJBException {
    return (QueryRuleGroup) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleGroup", pId, sFactory);
  }

  public QueryRuleGroup findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (QueryRuleGroup) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryRuleGroup", sFactory);
  }

  /**
   * Returns the first queryRuleGroup that the query finds; ObjectNotFoundException when there is none.
   */
  public QueryRuleGroup findByNameAndParentId(String pName, String pParentId) throws FinderException, EJBException {
    Object[] _args = {pName, pParentId};
    // The name is bound to ?0 and the parent id to ?1; when several groups match, only the first
    // result is kept.
    return (QueryRuleGroup) RJSupport.first(RJSupport.executeRqlStatement(sFindByNameAndParentId, _args, sItemDescriptor, sFactory), "findByNameAndParentId");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in the input's iteration order with one wrapper per item; an empty input
    // gives an empty list.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      // A non-RepositoryItem element fails the cast with ClassCastException partway through.
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryRuleGroup wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (QueryRuleGroup) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key alone, without building a wrapper first.
    RJSupport.removeInstance(sRepository, primaryKey, "queryRuleGroup", "atg.searchadmin.repository.beans.queryrule.QueryRuleGroup");
  }
}
