/*
 * Repository-backed Synonym home. The constructor stores the repository and the synonym item
 * descriptor in static fields shared by all instances. create, findByPrimaryKey and remove then
 * delegate to RJSupport, and sFactory wraps each item as a _Synonym_ReposImpl. There is no query
 * finder, so no RQL is parsed here.
 */
package atg.searchadmin.repository.beans.dictionary;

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
 * The "ReposImpl" version of the implementation of the SynonymHome interface by the
 * SearchAdminRepository.synonym repository item.
 */
public class _SynonymHome_ReposImpl extends _SynonymHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the synonym item descriptor */
  public static Repository sRepository;

  /** The synonym item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _Synonym_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The pNewlyCreated argument is ignored; isTransient decides whether the wrapper starts out
       // writable.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives a null wrapper instead of failing.
         if (pItem == null) return null;
         return new _Synonym_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the synonym item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _SynonymHome_ReposImpl() throws DataModelException {
    // Overwrites the shared static fields on every construction; the last home built sets them for
    // all instances.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "synonym");
  }

  public Synonym create() throws CreateException, EJBException {
    // Without an id, choosing the new item's id is left to the repository.
    return (Synonym) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "synonym", sFactory);
  }

  public Synonym create(String pId) throws CreateException, EJBException {
    // The caller supplies the new item's id.
    return (Synonym) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "synonym", pId, sFactory);
  }

  public Synonym findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (Synonym) RJSupport.findByRepositoryId(primaryKey, sRepository, "synonym", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the input order; null items become null elements because the factory returns null.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public Synonym wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false is ignored by the factory, which uses isTransient instead.
    return (Synonym) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by primary key, so no wrapper has to be loaded first.
    RJSupport.removeInstance(sRepository, primaryKey, "synonym", "atg.searchadmin.repository.beans.dictionary.Synonym");
  }
}
