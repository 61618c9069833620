/*
 * Creates, finds, wraps and removes QueryRuleAction beans backed by queryRuleAction items of the
 * SearchAdminRepository. The constructor must run before any other call, because it fills the
 * static repository and descriptor fields these methods use. Every returned item goes through
 * sFactory.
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
 * The "ReposImpl" version of the implementation of the QueryRuleActionHome interface by the
 * SearchAdminRepository.queryRuleAction repository item.
 */
public class _QueryRuleActionHome_ReposImpl extends _QueryRuleActionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryRuleAction item descriptor */
  public static Repository sRepository;

  /** The queryRuleAction item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryRuleAction_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // Null in, null out, so null elements of a wrapped collection stay null.
         if (pItem == null) return null;
         // pNewlyCreated is ignored; the item's transient state decides whether the bean counts as
         // new.
         return new _QueryRuleAction_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the queryRuleAction item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryRuleActionHome_ReposImpl() throws DataModelException {
    // Reassigned by every construction; the last home built wins.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryRuleAction");
  }

  public QueryRuleAction create() throws CreateException, EJBException {
    // The repository generates the id.
    return (QueryRuleAction) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleAction", sFactory);
  }

  public QueryRuleAction create(String pId) throws CreateException, EJBException {
    return (QueryRuleAction) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryRuleAction", pId, sFactory);
  }

  public QueryRuleAction findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks the id up under the queryRuleAction descriptor and wraps the hit through sFactory.
    return (QueryRuleAction) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryRuleAction", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the input order, one bean per item; an element that is not a RepositoryItem fails the
    // cast.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryRuleAction wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, since sFactory reads isTransient itself.
    return (QueryRuleAction) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key alone, without a bean in hand.
    RJSupport.removeInstance(sRepository, primaryKey, "queryRuleAction", "atg.searchadmin.repository.beans.queryrule.QueryRuleAction");
  }
}
