/*
 * Repository-backed TermWeightSetHome for termWeightSet items. Its constructor resolves the
 * repository, the item descriptor and the parsed findAll query into static fields. Every method
 * here and every write by _TermWeightSet_ReposImpl reads those fields, so an instance must be
 * built first. Results from create, findByPrimaryKey and findAll are wrapped into
 * _TermWeightSet_ReposImpl beans by the static sFactory.
 */
package atg.searchadmin.repository.beans.termweights;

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
 * The "ReposImpl" version of the implementation of the TermWeightSetHome interface by the
 * SearchAdminRepository.termWeightSet repository item.
 */
public class _TermWeightSetHome_ReposImpl extends _TermWeightSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the termWeightSet item descriptor */
  public static Repository sRepository;

  /** The termWeightSet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TermWeightSet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item yields null instead of a wrapper.
         if (pItem == null) return null;
         // As in the term weight home, the newly-created flag comes from pItem.isTransient() and
         // the argument is not used.
         return new _TermWeightSet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /**
   * Finds the termWeightSet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TermWeightSetHome_ReposImpl() throws DataModelException {
    // Every construction overwrites all three static fields, so the last home built decides what
    // every instance uses.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "termWeightSet");
    // The statement is parsed once here and reused by every findAll call.
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "termWeightSet", "/atg/searchadmin/SearchAdminRepository");
  }

  public TermWeightSet create() throws CreateException, EJBException {
    return (TermWeightSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termWeightSet", sFactory);
  }

  public TermWeightSet create(String pId) throws CreateException, EJBException {
    return (TermWeightSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termWeightSet", pId, sFactory);
  }

  public TermWeightSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TermWeightSet) RJSupport.findByRepositoryId(primaryKey, sRepository, "termWeightSet", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // No query parameters are given, because the statement has none. The matching items come back
    // wrapped by sFactory.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Returns a new ArrayList in the input's iteration order, with each element wrapped by
    // wrapRepositoryItem and each null element kept as null.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TermWeightSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (TermWeightSet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Deletes the item by primary key without wrapping it first.
    RJSupport.removeInstance(sRepository, primaryKey, "termWeightSet", "atg.searchadmin.repository.beans.termweights.TermWeightSet");
  }
}
