/*
 * Looks up the SearchAdminRepository and its contentSourceSetCustomizationDataSelection item
 * descriptor, and parses two finders into statics shared by every instance. create,
 * findByPrimaryKey, findAll, findByContentSourceSet and the wrap methods all turn repository items
 * into _ContentSourceSetCustomizationDataSelection_ReposImpl beans through the static sFactory.
 * The statics are assigned only in the constructor, so a home must be constructed before the
 * finders can be used, and constructing another one reassigns them.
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
 * The "ReposImpl" version of the implementation of the ContentSourceSetCustomizationDataSelectionHome interface by the
 * SearchAdminRepository.contentSourceSetCustomizationDataSelection repository item.
 */
public class _ContentSourceSetCustomizationDataSelectionHome_ReposImpl extends _ContentSourceSetCustomizationDataSelectionHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the contentSourceSetCustomizationDataSelection item descriptor */
  public static Repository sRepository;

  /** The contentSourceSetCustomizationDataSelection item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _ContentSourceSetCustomizationDataSelection_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // A null item gives a null wrapper, so wrapRepositoryItems keeps null entries in place.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // The newly created state follows pItem.isTransient(), not pNewlyCreated, so a transient
         // mutable item comes back writable at once.
         return new _ContentSourceSetCustomizationDataSelection_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL */
  static RqlStatement sFindAll;

  /** The rql query of findByContentSourceSet(): contentSource = ?0 */
  static RqlStatement sFindByContentSourceSet;

  /**
   * Finds the contentSourceSetCustomizationDataSelection item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _ContentSourceSetCustomizationDataSelectionHome_ReposImpl() throws DataModelException {
    // The repository is found first, because the item descriptor is looked up in it. Any failure
    // throws DataModelException and leaves the later statics not reassigned.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "contentSourceSetCustomizationDataSelection");
    // "ALL" matches every item of this descriptor; "all" is the name given to the query.
    sFindAll =
       RJSupport.parseRqlStatement("ALL", "all", "contentSourceSetCustomizationDataSelection", "/atg/searchadmin/SearchAdminRepository");
    // Although the finder is named after the content source set, the query compares the
    // contentSource property with ?0.
    sFindByContentSourceSet =
       RJSupport.parseRqlStatement("contentSource = ?0", "byContentSourceSet", "contentSourceSetCustomizationDataSelection", "/atg/searchadmin/SearchAdminRepository");
  }

  public ContentSourceSetCustomizationDataSelection create() throws CreateException, EJBException {
    // This overload gives no id; create(String) passes one through to RJSupport.
    return (ContentSourceSetCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceSetCustomizationDataSelection", sFactory);
  }

  public ContentSourceSetCustomizationDataSelection create(String pId) throws CreateException, EJBException {
    return (ContentSourceSetCustomizationDataSelection) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "contentSourceSetCustomizationDataSelection", pId, sFactory);
  }

  public ContentSourceSetCustomizationDataSelection findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Looks up the item by repository id within this descriptor and wraps it through sFactory.
    return (ContentSourceSetCustomizationDataSelection) RJSupport.findByRepositoryId(primaryKey, sRepository, "contentSourceSetCustomizationDataSelection", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The query has no parameters, so the argument array is null.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByContentSourceSet(String pContentSourceId) throws FinderException, EJBException {
    // The content source id is the only argument and fills ?0.
    Object[] _args = {pContentSourceId};
    return
      RJSupport.executeRqlStatement(sFindByContentSourceSet, _args, sItemDescriptor, sFactory);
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
  public ContentSourceSetCustomizationDataSelection wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false passed here does not decide writability; the factory uses isTransient instead.
    return (ContentSourceSetCustomizationDataSelection) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key directly, without building a wrapper first.
    RJSupport.removeInstance(sRepository, primaryKey, "contentSourceSetCustomizationDataSelection", "atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection");
  }
}
