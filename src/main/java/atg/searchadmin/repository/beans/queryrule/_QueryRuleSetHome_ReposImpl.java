/*
 * Acts as the home for queryRuleSet beans in the search admin repository: it creates, finds, wraps
 * and removes items, and sFactory returns each one as a _QueryRuleSet_ReposImpl. The constructor
 * fills the static repository, item descriptor and two parsed queries. These statics are shared by
 * all instances, so the home must be constructed before any create, finder or remove, and a second
 * construction replaces them. findAll returns every set, while findByName keeps only the first
 * match.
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
 * The "ReposImpl" version of the implementation of the QueryRuleSetHome interface by the
 * SearchAdminRepository.queryRuleSet repository item.
 */
public class _QueryRuleSetHome_ReposImpl extends _QueryRuleSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryRuleSet item descriptor */
  public static Repository sRepository;

  /** The queryRuleSet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryRuleSet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item wraps to null instead of to a wrapper.
         if (pItem == null) return null;
         // The caller's flag is not used; a transient item makes the wrapper count as newly
         // created.
         return new _QueryRuleSet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the queryRuleSet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryRuleSetHome_ReposImpl() throws DataModelException {
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryRuleSet");
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "queryRuleSet", "/atg/searchadmin/SearchAdminRepository");
    // Both queries are parsed once here and reused by every later finder call.
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "queryRuleSet", "/atg/searchadmin/SearchAdminRepository");
  }

  public QueryRuleSet create() throws CreateException, EJBException {
    return (QueryRuleSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleSet", sFactory);
  }

  public QueryRuleSet create(String pId) throws CreateException, EJBException {
    return (QueryRuleSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleSet", pId, sFactory);
  }

  public QueryRuleSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (QueryRuleSet) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryRuleSet", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  /**
   * Returns the first queryRuleSet that the query finds; ObjectNotFoundException when there is none.
   */
  public QueryRuleSet findByName(String pName) throws FinderException, EJBException {
    Object[] _args = {pName};
    // The name is bound to ?0; when several sets share a name, only the first result is returned.
    return (QueryRuleSet) RJSupport.first(RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory), "findByName");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      // Wraps in input order; an element that is not a RepositoryItem fails with
      // ClassCastException partway through.
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryRuleSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false argument has no effect, since sFactory ignores it.
    return (QueryRuleSet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key alone, without a wrapper.
    RJSupport.removeInstance(sRepository, primaryKey, "queryRuleSet", "atg.searchadmin.repository.beans.queryrule.QueryRuleSet");
  }
}
