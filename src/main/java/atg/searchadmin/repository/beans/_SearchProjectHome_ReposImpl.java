/*
 * Serves as the repository-backed home for searchProject items: it creates, finds and removes
 * them, and wraps results in _SearchProject_ReposImpl through sFactory. Constructing it fills the
 * static repository, the descriptor and six parsed RQL finders, which every instance then shares.
 * Construction must therefore come first, and a second construction replaces the statics. Most
 * finders bind one argument to ?0 and return what RJSupport wraps. findByTargetType instead
 * fetches every project and filters in memory, because the target type is computed by
 * SearchProjectMethods rather than read from an item property.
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
 * The "ReposImpl" version of the implementation of the SearchProjectHome interface by the
 * SearchAdminRepository.searchProject repository item.
 */
public class _SearchProjectHome_ReposImpl extends _SearchProjectHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the searchProject item descriptor */
  public static Repository sRepository;

  /** The searchProject item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _SearchProject_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The bean's newly-created flag is taken from pItem.isTransient(), not from pNewlyCreated;
       // a null item gives a null bean.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _SearchProject_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /** The rql query of findByIndex(): index = ?0 */
  static RqlStatement sFindByIndex;

  /** The rql query of findByCurrentIndex(): currentIndex = ?0 */
  static RqlStatement sFindByCurrentIndex;

  /** The rql query of findByPCDS(): customizationDataSelections INCLUDES ?0 */
  static RqlStatement sFindByPCDS;

  /** The rql query of findByTargetType(): ALL */
  static RqlStatement sFindByTargetType;

  /**
   * Finds the searchProject item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SearchProjectHome_ReposImpl() throws DataModelException {
    // The repository is resolved before the descriptor and the statements because the descriptor
    // lookup needs sRepository.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "searchProject");
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "searchProject", "/atg/searchadmin/SearchAdminRepository");
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "searchProject", "/atg/searchadmin/SearchAdminRepository");
    sFindByIndex =
       RJSupport.parseRqlStatement("index = ?0", "byIndex", "searchProject", "/atg/searchadmin/SearchAdminRepository");
    sFindByCurrentIndex =
       RJSupport.parseRqlStatement("currentIndex = ?0", "byCurrentIndex", "searchProject", "/atg/searchadmin/SearchAdminRepository");
    // INCLUDES matches projects whose customizationDataSelections collection contains the
    // argument, so one selection id can return several projects.
    sFindByPCDS =
       RJSupport.parseRqlStatement("customizationDataSelections INCLUDES ?0", "byPCDS", "searchProject", "/atg/searchadmin/SearchAdminRepository");
    // This is the same ALL query as sFindAll, parsed under its own name; the target-type test
    // happens in findByTargetType, not in RQL.
    sFindByTargetType =
       RJSupport.parseRqlStatement("ALL", "byTargetType", "searchProject", "/atg/searchadmin/SearchAdminRepository");
  }

  public SearchProject create() throws CreateException, EJBException {
    return (SearchProject) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "searchProject", sFactory);
  }

  public SearchProject create(String pId) throws CreateException, EJBException {
    return (SearchProject) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "searchProject", pId, sFactory);
  }

  public SearchProject findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (SearchProject) RJSupport.findByRepositoryId(primaryKey, sRepository, "searchProject", sFactory);
  }

  /**
   * No arguments are needed, since ALL has no placeholder; every searchProject comes back wrapped.
   */
  public Collection findAll() throws FinderException, EJBException {
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByName(String pName) throws FinderException, EJBException {
    Object[] _args = {pName};
    return
      RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory);
  }

  /**
   * The argument fills ?0 of index = ?0; findByCurrentIndex does the same against currentIndex, so
   * the two finders can return different projects for one index id.
   */
  public Collection findByIndex(String pIndexId) throws FinderException, EJBException {
    Object[] _args = {pIndexId};
    return
      RJSupport.executeRqlStatement(sFindByIndex, _args, sItemDescriptor, sFactory);
  }

  public Collection findByCurrentIndex(String pIndexId) throws FinderException, EJBException {
    Object[] _args = {pIndexId};
    return
      RJSupport.executeRqlStatement(sFindByCurrentIndex, _args, sItemDescriptor, sFactory);
  }

  public Collection findByPCDS(String pSelectionId) throws FinderException, EJBException {
    Object[] _args = {pSelectionId};
    return
      RJSupport.executeRqlStatement(sFindByPCDS, _args, sItemDescriptor, sFactory);
  }

  /**
   * The projects whose target type, the target of their primary environment, is pTargetType.
   */
  public Collection findByTargetType(String pTargetType) throws FinderException, EJBException {
    // Calls getTargetType on every project, so the cost grows with the number of projects. equals
    // is called on pTargetType, so a null argument throws NullPointerException once there is any
    // project. For example, with projects of target types "a", "b" and "a" and pTargetType "a",
    // the first and third are returned, in the order the query yields them.
    Collection coll = new ArrayList();
    for (Object bean : RJSupport.executeRqlStatement(sFindByTargetType, null, sItemDescriptor, sFactory)) {
      if (pTargetType.equals(((SearchProject) bean).getTargetType()))
        coll.add(bean);
    }
    return coll;
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Returns a new list and leaves the input unchanged; an element that is not a RepositoryItem
    // fails the cast.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public SearchProject wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // False is passed, but the factory sets the flag from the item's transient state.
    return (SearchProject) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "searchProject", "atg.searchadmin.repository.beans.SearchProject");
  }
}
