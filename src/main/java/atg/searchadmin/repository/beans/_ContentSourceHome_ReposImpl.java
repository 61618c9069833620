/*
 * Looks up the SearchAdminRepository and its contentSource item descriptor, and parses five finder
 * queries. All of these are stored in statics shared by every instance. The finders return the
 * top-level items, the children of one parent, the items of a logical partition, the items using
 * an adapter, and the items whose customizationDataSelections include a given selection. Every
 * result, and every item made by create, is wrapped into a _ContentSource_ReposImpl through the
 * static sFactory. Other beans also use that factory, for example BaseSyncTask for its
 * contentSourceSetSelections. The statics are only assigned in the constructor, so constructing
 * another home reassigns them.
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
 * The "ReposImpl" version of the implementation of the ContentSourceHome interface by the
 * SearchAdminRepository.contentSource repository item.
 */
public class _ContentSourceHome_ReposImpl extends _ContentSourceHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the contentSource item descriptor */
  public static Repository sRepository;

  /** The contentSource item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ContentSource_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null wrapper, so wrapRepositoryItems keeps null entries in place.
         if (pItem == null) return null;
         // The newly created state follows pItem.isTransient(), whatever is passed as
         // pNewlyCreated. A transient mutable item therefore comes back writable at once.
         return new _ContentSource_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findTopLevelItems(): parent IS NULL */
  static RqlStatement sFindTopLevelItems;

  /** The rql query of findChildren(): parent = ?0 */
  static RqlStatement sFindChildren;

  /** The rql query of findByLogicalPartition(): parentLogicalPartition = ?0 */
  static RqlStatement sFindByLogicalPartition;

  /** The rql query of findByContentSourceAdapter(): contentSourceAdapter = ?0 */
  static RqlStatement sFindByContentSourceAdapter;

  /** The rql query of findByCSSCDS(): customizationDataSelections INCLUDES ?0 */
  static RqlStatement sFindByCSSCDS;

  /**
   * Finds the contentSource item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ContentSourceHome_ReposImpl() throws DataModelException {
    // The repository is found first, because the item descriptor is looked up in it. Any failure
    // throws DataModelException and leaves the later statics not reassigned.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "contentSource");
    // Items whose parent is unset are the roots. Together with findChildren, this lets callers
    // walk the tree downward from them.
    sFindTopLevelItems =
       RJSupport.parseRqlStatement("parent IS NULL", "topLevelItems", "contentSource", "/atg/searchadmin/SearchAdminRepository");
    // ?0 is the parent id that findChildren passes as the only argument.
    sFindChildren =
       RJSupport.parseRqlStatement("parent = ?0", "children", "contentSource", "/atg/searchadmin/SearchAdminRepository");
    // Matches items whose parentLogicalPartition equals the id passed to findByLogicalPartition.
    sFindByLogicalPartition =
       RJSupport.parseRqlStatement("parentLogicalPartition = ?0", "byLogicalPartition", "contentSource", "/atg/searchadmin/SearchAdminRepository");
    // Matches items whose contentSourceAdapter property equals the adapter id passed in.
    sFindByContentSourceAdapter =
       RJSupport.parseRqlStatement("contentSourceAdapter = ?0", "byContentSourceAdapter", "contentSource", "/atg/searchadmin/SearchAdminRepository");
    // INCLUDES matches when the collection property customizationDataSelections contains the
    // argument.
    sFindByCSSCDS =
       RJSupport.parseRqlStatement("customizationDataSelections INCLUDES ?0", "byCSSCDS", "contentSource", "/atg/searchadmin/SearchAdminRepository");
  }

  public ContentSource create() throws CreateException, EJBException {
    // This overload gives no id; create(String) passes one through to RJSupport.
    return (ContentSource) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSource", sFactory);
  }

  public ContentSource create(String pId) throws CreateException, EJBException {
    return (ContentSource) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSource", pId, sFactory);
  }

  public ContentSource findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks up the item by repository id within the contentSource descriptor and wraps it through
    // sFactory.
    return (ContentSource) RJSupport.findByRepositoryId(primaryKey, sRepository, "contentSource", sFactory);
  }

  public Collection findTopLevelItems() throws FinderException, EJBException {
    // The query has no parameters, so the argument array is null.
    return
      RJSupport.executeRqlStatement(sFindTopLevelItems, null, sItemDescriptor, sFactory);
  }

  public Collection findChildren(String pParentId) throws FinderException, EJBException {
    // Wraps the single id into the argument array that fills ?0.
    Object[] _args = {pParentId};
    return
      RJSupport.executeRqlStatement(sFindChildren, _args, sItemDescriptor, sFactory);
  }

  public Collection findByLogicalPartition(String pLogicalPartitionId) throws FinderException, EJBException {
    // Same one-argument pattern: the partition id fills ?0.
    Object[] _args = {pLogicalPartitionId};
    return
      RJSupport.executeRqlStatement(sFindByLogicalPartition, _args, sItemDescriptor, sFactory);
  }

  public Collection findByContentSourceAdapter(String pAdapterId) throws FinderException, EJBException {
    // The adapter id fills ?0 of "contentSourceAdapter = ?0".
    Object[] _args = {pAdapterId};
    return
      RJSupport.executeRqlStatement(sFindByContentSourceAdapter, _args, sItemDescriptor, sFactory);
  }

  public Collection findByCSSCDS(String pSelectionId) throws FinderException, EJBException {
    // The selection id fills ?0 of the INCLUDES query.
    Object[] _args = {pSelectionId};
    return
      RJSupport.executeRqlStatement(sFindByCSSCDS, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Results keep the input's iteration order. An empty input gives an empty list, and a null
    // collection throws NullPointerException at iterator().
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public ContentSource wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false passed here does not decide writability; the factory uses isTransient instead.
    return (ContentSource) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key directly, without building a wrapper first.
    RJSupport.removeInstance(sRepository, primaryKey, "contentSource", "atg.searchadmin.repository.beans.ContentSource");
  }
}
