/*
 * Serves ProjectCustomizationDataSelection objects backed by projectCustomizationDataSelection
 * items of the SearchAdminRepository. The constructor stores the repository and item descriptor in
 * static fields and parses two finder queries: one selects every item and one matches the project
 * property. All creates, finders, wraps and removes read those fields, so construction must come
 * first. Each result passes through sFactory, which builds a
 * _ProjectCustomizationDataSelection_ReposImpl. A later construction replaces the shared fields
 * for every instance.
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
 * The "ReposImpl" version of the implementation of the ProjectCustomizationDataSelectionHome interface by the
 * SearchAdminRepository.projectCustomizationDataSelection repository item.
 */
public class _ProjectCustomizationDataSelectionHome_ReposImpl extends _ProjectCustomizationDataSelectionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the projectCustomizationDataSelection item descriptor */
  public static Repository sRepository;

  /** The projectCustomizationDataSelection item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ProjectCustomizationDataSelection_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives null. The wrapper's newly-created flag is taken from
         // pItem.isTransient(), and pNewlyCreated is not read.
         if (pItem == null) return null;
         return new _ProjectCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByProject(): project = ?0 */
  static RqlStatement sFindByProject;

  /**
   * Finds the projectCustomizationDataSelection item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ProjectCustomizationDataSelectionHome_ReposImpl() throws DataModelException {
    // Each step needs the repository found before it. Any failure throws DataModelException and
    // stops before the later fields are assigned.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "projectCustomizationDataSelection");
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "projectCustomizationDataSelection", "/atg/searchadmin/SearchAdminRepository");
    sFindByProject =
       RJSupport.parseRqlStatement("project = ?0", "byProject", "projectCustomizationDataSelection", "/atg/searchadmin/SearchAdminRepository");
  }

  public ProjectCustomizationDataSelection create() throws CreateException, EJBException {
    return (ProjectCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "projectCustomizationDataSelection", sFactory);
  }

  public ProjectCustomizationDataSelection create(String pId) throws CreateException, EJBException {
    // pId becomes the repository id of the new item; create() passes no id.
    return (ProjectCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "projectCustomizationDataSelection", pId, sFactory);
  }

  public ProjectCustomizationDataSelection findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (ProjectCustomizationDataSelection) RJSupport.findByRepositoryId(primaryKey, sRepository, "projectCustomizationDataSelection", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The ALL query takes no parameters, so null is passed; it has no ORDER BY, so the query does
    // not fix the result order.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByProject(String pProjectId) throws FinderException, EJBException {
    // pProjectId fills ?0 of "project = ?0", so the result holds the selections whose project
    // matches it.
    Object[] _args = {pProjectId};
    return
      RJSupport.executeRqlStatement(sFindByProject, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in input order, one entry per item; null items give null entries.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public ProjectCustomizationDataSelection wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The factory ignores the false flag and reads the item's transient state.
    return (ProjectCustomizationDataSelection) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by repository id through the static repository, naming the descriptor and the
    // interface class.
    RJSupport.removeInstance(sRepository, primaryKey, "projectCustomizationDataSelection", "atg.searchadmin.repository.beans.ProjectCustomizationDataSelection");
  }
}
