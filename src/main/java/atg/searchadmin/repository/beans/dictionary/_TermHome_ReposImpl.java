/*
 * Repository home for term items. Its constructor looks up the repository and item descriptor and
 * parses the findByDictionary query into static fields. Every create, find and wrap method passes
 * its items to sFactory, which wraps each one in a _Term_ReposImpl. A home must be constructed
 * before any method is used, and constructing another replaces the statics for all instances.
 * Terms written through their wrappers use _TermParentNodeHome_ReposImpl.sRepository, which
 * _Term_ReposImpl inherits.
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
 * The "ReposImpl" version of the implementation of the TermHome interface by the
 * SearchAdminRepository.term repository item.
 */
public class _TermHome_ReposImpl extends _TermHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the term item descriptor */
  public static Repository sRepository;

  /** The term item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _Term_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored in favour of pItem.isTransient(), and a null item gives null.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _Term_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByDictionary(): termDictionary = ?0 */
  static RqlStatement sFindByDictionary;

  /**
   * Finds the term item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TermHome_ReposImpl() throws DataModelException {
    // The three statics are set in order. If a lookup throws DataModelException, the later fields
    // keep their earlier values.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "term");
    // The query is parsed once under the name byDictionary, with ?0 as its only parameter.
    sFindByDictionary =
       RJSupport.parseRqlStatement("termDictionary = ?0", "byDictionary", "term", "/atg/searchadmin/SearchAdminRepository");
  }

  public Term create() throws CreateException, EJBException {
    // This creates a term item and wraps it with sFactory. create(String) does the same with the
    // caller's id.
    return (Term) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "term", sFactory);
  }

  public Term create(String pId) throws CreateException, EJBException {
    return (Term) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "term", pId, sFactory);
  }

  public Term findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (Term) RJSupport.findByRepositoryId(primaryKey, sRepository, "term", sFactory);
  }

  public Collection findByDictionary(String pDictionaryId) throws FinderException, EJBException {
    // The dictionary id fills ?0, so findByDictionary("d1") returns the wrapped term items whose
    // termDictionary is d1.
    Object[] _args = {pDictionaryId};
    return
      RJSupport.executeRqlStatement(sFindByDictionary, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // This builds a new list with one wrapper per input item, in order. Null elements become null
    // entries, and a non-RepositoryItem element throws ClassCastException.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public Term wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (Term) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // The item is removed by primary key without being wrapped first.
    RJSupport.removeInstance(sRepository, primaryKey, "term", "atg.searchadmin.repository.beans.dictionary.Term");
  }
}
