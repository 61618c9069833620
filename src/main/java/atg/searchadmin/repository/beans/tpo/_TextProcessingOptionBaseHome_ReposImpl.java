/*
 * Repository-backed home for text processing options. Its constructor looks up the
 * SearchAdminRepository, the textProcessingOption item descriptor and the finder query, and stores
 * them in static fields. The create, find and remove methods, and every
 * _TextProcessingOptionBase_ReposImpl, then use those fields. Every item handed out is wrapped by
 * sFactory, so callers see TextProcessingOptionBase objects. The constructor must therefore run
 * before any of these methods or any write on an option.
 */
package atg.searchadmin.repository.beans.tpo;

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
 * The "ReposImpl" version of the implementation of the TextProcessingOptionBaseHome interface by the
 * SearchAdminRepository.textProcessingOption repository item.
 */
public class _TextProcessingOptionBaseHome_ReposImpl extends _TextProcessingOptionBaseHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the textProcessingOption item descriptor */
  public static Repository sRepository;

  /** The textProcessingOption item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TextProcessingOptionBase_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored: newness comes from pItem.isTransient(), so a transient item is
       // wrapped as newly created and is writable at once.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item maps to null rather than to a wrapper.
         if (pItem == null) return null;
         return new _TextProcessingOptionBase_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByOptionsSet(): optionsSet = ?0 */
  static RqlStatement sFindByOptionsSet;

  /**
   * Finds the textProcessingOption item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TextProcessingOptionBaseHome_ReposImpl() throws DataModelException {
    // These assignments overwrite shared statics on each construction; a later instance replaces
    // the values that all earlier homes and wrappers read.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "textProcessingOption");
    // The placeholder ?0 is filled from the first element of the argument array built in
    // findByOptionsSet.
    sFindByOptionsSet =
       RJSupport.parseRqlStatement("optionsSet = ?0", "byOptionsSet", "textProcessingOption", "/atg/searchadmin/SearchAdminRepository");
  }

  public TextProcessingOptionBase create() throws CreateException, EJBException {
    return (TextProcessingOptionBase) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "textProcessingOption", sFactory);
  }

  public TextProcessingOptionBase create(String pId) throws CreateException, EJBException {
    return (TextProcessingOptionBase) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "textProcessingOption", pId, sFactory);
  }

  /**
   * findByRepositoryId wraps the found item with sFactory, so the result is a
   * _TextProcessingOptionBase_ReposImpl.
   */
  public TextProcessingOptionBase findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TextProcessingOptionBase) RJSupport.findByRepositoryId(primaryKey, sRepository, "textProcessingOption", sFactory);
  }

  public Collection findByOptionsSet(String pOptionsSetId) throws FinderException, EJBException {
    // Single-element array: the set id fills ?0, so an id "s1" runs optionsSet = "s1".
    Object[] _args = {pOptionsSetId};
    return
      RJSupport.executeRqlStatement(sFindByOptionsSet, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Wraps each item in iteration order into a new ArrayList, leaving the input unchanged; a null
    // element yields a null entry because the factory maps null to null.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TextProcessingOptionBase wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, since the factory decides newness by isTransient().
    return (TextProcessingOptionBase) (sFactory.wrap(pRepositoryItem, false));
  }

  /**
   * Removes by primary key without building a wrapper; the last argument is the object interface
   * name.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "textProcessingOption", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase");
  }
}
