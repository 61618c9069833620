/*
 * Provides the ExtraConfig home over extraConfig items of the search-admin repository. The
 * constructor finds the repository and the item descriptor and stores them in static fields. Those
 * fields are read by create, findByPrimaryKey and remove, and by the writes of
 * _ExtraConfig_ReposImpl, so a home must exist before any of these run. Every bean comes from
 * sFactory, which wraps a RepositoryItem in an _ExtraConfig_ReposImpl.
 */
package atg.searchadmin.repository.beans;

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
 * The "ReposImpl" version of the implementation of the ExtraConfigHome interface by the
 * SearchAdminRepository.extraConfig repository item.
 */
public class _ExtraConfigHome_ReposImpl extends _ExtraConfigHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the extraConfig item descriptor */
  public static Repository sRepository;

  /** The extraConfig item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ExtraConfig_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null bean, so a missing reference wraps to null.
         if (pItem == null) return null;
         // The newly-created flag comes from pItem.isTransient(), not from pNewlyCreated.
         return new _ExtraConfig_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the extraConfig item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ExtraConfigHome_ReposImpl() throws DataModelException {
    // Each construction overwrites both statics that every bean and home method reads.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "extraConfig");
  }

  public ExtraConfig create() throws CreateException, EJBException {
    return (ExtraConfig) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "extraConfig", sFactory);
  }

  public ExtraConfig create(String pId) throws CreateException, EJBException {
    return (ExtraConfig) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "extraConfig", pId, sFactory);
  }

  public ExtraConfig findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (ExtraConfig) RJSupport.findByRepositoryId(primaryKey, sRepository, "extraConfig", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps input order with one entry per element; a null element becomes a null entry, and an
    // empty input gives an empty list.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public ExtraConfig wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false passed here does not reach the bean, because the factory takes the flag from the
    // item.
    return (ExtraConfig) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "extraConfig", "atg.searchadmin.repository.beans.ExtraConfig");
  }
}
