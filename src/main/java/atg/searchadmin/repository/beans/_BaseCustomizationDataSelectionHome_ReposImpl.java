/*
 * Serves BaseCustomizationDataSelection objects from the /atg/searchadmin/SearchAdminRepository
 * repository. The constructor looks up the repository, the item descriptor and the extraConfig
 * query, and stores them in static fields that every create, find and remove call relies on. A
 * home must therefore be constructed before any of those calls. Items that are found or created
 * are turned into objects by sFactory, which picks the wrapper class by item descriptor name.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * The "ReposImpl" version of the implementation of the BaseCustomizationDataSelectionHome interface by the
 * SearchAdminRepository.baseCustomizationDataSelection repository item.
 */
public class _BaseCustomizationDataSelectionHome_ReposImpl extends _BaseCustomizationDataSelectionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the baseCustomizationDataSelection item descriptor */
  public static Repository sRepository;

  /** The baseCustomizationDataSelection item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _BaseCustomizationDataSelection_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // Checks the three sub-type descriptor names in turn. An item of any other descriptor, or
       // one whose descriptor lookup throws RepositoryException, gets the base wrapper. The
       // new-item flag handed to each wrapper comes from pItem.isTransient(), not from
       // pNewlyCreated.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item yields null, so a null element in a wrapped collection stays null.
         if (pItem == null) return null;
         try {
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("projectCustomizationDataSelection"))
             return new _ProjectCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("contentSourceSetCustomizationDataSelection"))
             return new _ContentSourceSetCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("syncTaskCustomizationDataSelection"))
             return new _SyncTaskCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         return new _BaseCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByExtraConfig(): extraConfig = ?0 */
  static RqlStatement sFindByExtraConfig;

  /**
   * Finds the baseCustomizationDataSelection item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _BaseCustomizationDataSelectionHome_ReposImpl() throws DataModelException {
    // These static fields are reassigned by every construction of this home.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "baseCustomizationDataSelection");
    // "?0" is bound to the first element of the argument array that findByExtraConfig builds.
    sFindByExtraConfig =
       RJSupport.parseRqlStatement("extraConfig = ?0", "byExtraConfig", "baseCustomizationDataSelection", "/atg/searchadmin/SearchAdminRepository");
  }

  public BaseCustomizationDataSelection create() throws CreateException, EJBException {
    return (BaseCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseCustomizationDataSelection", sFactory);
  }

  public BaseCustomizationDataSelection create(String pId) throws CreateException, EJBException {
    return (BaseCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "baseCustomizationDataSelection", pId, sFactory);
  }

  public BaseCustomizationDataSelection findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (BaseCustomizationDataSelection) RJSupport.findByRepositoryId(primaryKey, sRepository, "baseCustomizationDataSelection", sFactory);
  }

  public Collection findByExtraConfig(String pExtraConfigId) throws FinderException, EJBException {
    // The extra-config id becomes parameter ?0 of sFindByExtraConfig, and sFactory is passed along
    // to turn the matching items into objects.
    Object[] _args = {pExtraConfigId};
    return
      RJSupport.executeRqlStatement(sFindByExtraConfig, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new ArrayList in the iteration order of the input, one element per item; an empty
    // input gives an empty list.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public BaseCustomizationDataSelection wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Passes false as the newly-created flag, but sFactory takes that flag from the item's
    // isTransient() instead.
    return (BaseCustomizationDataSelection) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Takes the primary key itself rather than a wrapped object, and names the descriptor and
    // interface for RJSupport.
    RJSupport.removeInstance(sRepository, primaryKey, "baseCustomizationDataSelection", "atg.searchadmin.repository.beans.BaseCustomizationDataSelection");
  }
}
