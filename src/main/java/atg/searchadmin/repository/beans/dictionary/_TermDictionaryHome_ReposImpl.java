/*
 * Repository home for termDictionary items. Its constructor looks up the repository and item
 * descriptor and parses the findAll query into static fields. Every create, find and wrap method
 * then passes the items it gets to sFactory, which wraps each one in a _TermDictionary_ReposImpl.
 * A home must therefore be constructed before any method is used, and building another replaces
 * these statics for all instances. Dictionaries written through their wrappers use
 * _TermParentNodeHome_ReposImpl.sRepository, because the wrapper inherits its write methods.
 */
package atg.searchadmin.repository.beans.dictionary;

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
 * The "ReposImpl" version of the implementation of the TermDictionaryHome interface by the
 * SearchAdminRepository.termDictionary repository item.
 */
public class _TermDictionaryHome_ReposImpl extends _TermDictionaryHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the termDictionary item descriptor */
  public static Repository sRepository;

  /** The termDictionary item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TermDictionary_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The pNewlyCreated argument is ignored, and whether the item is new comes from
       // pItem.isTransient(). So the false passed by wrapRepositoryItem never makes a transient
       // item look stored.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item gives null, so wrapRepositoryItem(null) returns null.
         if (pItem == null) return null;
         return new _TermDictionary_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /**
   * Finds the termDictionary item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TermDictionaryHome_ReposImpl() throws DataModelException {
    // The three statics are set in order. If a lookup throws DataModelException, the fields after
    // it keep their earlier values.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "termDictionary");
    // The statement is parsed once under the name all, and findAll reuses it on every call, giving
    // dictionaries sorted by name.
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "termDictionary", "/atg/searchadmin/SearchAdminRepository");
  }

  public TermDictionary create() throws CreateException, EJBException {
    // This creates a termDictionary item and wraps it with sFactory. create(String) does the same
    // with the caller's id.
    return (TermDictionary) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termDictionary", sFactory);
  }

  public TermDictionary create(String pId) throws CreateException, EJBException {
    return (TermDictionary) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termDictionary", pId, sFactory);
  }

  public TermDictionary findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // The item is looked up by id under the termDictionary descriptor and wrapped by sFactory.
    return (TermDictionary) RJSupport.findByRepositoryId(primaryKey, sRepository, "termDictionary", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The parsed query runs with no parameters against the termDictionary descriptor, and each
    // result is wrapped with sFactory.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // This builds a new list with one wrapper per input item, in iteration order. An empty input
    // gives an empty list, a null element becomes a null entry, and an element that is not a
    // RepositoryItem throws ClassCastException.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TermDictionary wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (TermDictionary) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // The item is removed by primary key without being wrapped first.
    RJSupport.removeInstance(sRepository, primaryKey, "termDictionary", "atg.searchadmin.repository.beans.dictionary.TermDictionary");
  }
}
