/*
 * Creates, finds, wraps and removes QueryParentNode beans backed by SearchAdminRepository items.
 * Its factory picks the bean class from each item's descriptor, so the same home hands out rule
 * sets, rule groups and plain parent nodes. The parent node bean uses this factory to wrap its
 * child groups. The constructor fills the static repository and descriptor fields that these beans
 * use for writes.
 */
package atg.searchadmin.repository.beans.queryrule;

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
 * The "ReposImpl" version of the implementation of the QueryParentNodeHome interface by the
 * SearchAdminRepository.queryParentNode repository item.
 */
public class _QueryParentNodeHome_ReposImpl extends _QueryParentNodeHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the queryParentNode item descriptor */
  public static Repository sRepository;

  /** The queryParentNode item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _QueryParentNode_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         try {
           // Example: an item whose descriptor is named queryRuleGroup becomes a
           // _QueryRuleGroup_ReposImpl; any other name, such as queryParentNode, falls through to
           // the plain bean.
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("queryRuleSet"))
             return new _QueryRuleSet_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("queryRuleGroup"))
             return new _QueryRuleGroup_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         // Reached for any other descriptor name, and also when reading the descriptor throws
         // RepositoryException.
         return new _QueryParentNode_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the queryParentNode item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _QueryParentNodeHome_ReposImpl() throws DataModelException {
    // Unlike the macro home, no finder queries are parsed here, since this home offers only
    // findByPrimaryKey.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "queryParentNode");
  }

  public QueryParentNode create() throws CreateException, EJBException {
    // Creates a queryParentNode item; the factory sees that descriptor and returns the plain bean.
    return (QueryParentNode) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryParentNode", sFactory);
  }

  public QueryParentNode create(String pId) throws CreateException, EJBException {
    return (QueryParentNode) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "queryParentNode", pId, sFactory);
  }

  public QueryParentNode findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // The bean class follows the found item's descriptor, as the factory decides.
    return (QueryParentNode) RJSupport.findByRepositoryId(primaryKey, sRepository, "queryParentNode", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public QueryParentNode wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Goes through the same descriptor dispatch, so a mixed collection yields mixed bean classes.
    return (QueryParentNode) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "queryParentNode", "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }
}
