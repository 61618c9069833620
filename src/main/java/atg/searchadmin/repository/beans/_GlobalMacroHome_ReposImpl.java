/*
 * Serves GlobalMacro objects backed by globalMacro items of the SearchAdminRepository. The
 * constructor resolves the repository and item descriptor and parses both finder queries into
 * static fields. Every create, find, wrap and remove call reads those fields, so an instance must
 * be constructed before any of them is used. Each item a call returns or wraps passes through
 * sFactory, which builds a _GlobalMacro_ReposImpl around it. Because the fields are static,
 * constructing another home replaces them for all instances.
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
 * The "ReposImpl" version of the implementation of the GlobalMacroHome interface by the
 * SearchAdminRepository.globalMacro repository item.
 */
public class _GlobalMacroHome_ReposImpl extends _GlobalMacroHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the globalMacro item descriptor */
  public static Repository sRepository;

  /** The globalMacro item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _GlobalMacro_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // A null item gives null. The pNewlyCreated argument is not read; the wrapper's
       // newly-created flag is taken from pItem.isTransient() instead.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _GlobalMacro_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the globalMacro item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _GlobalMacroHome_ReposImpl() throws DataModelException {
    // Order matters: sRepository must be set before findItemDescriptor, which receives it. Any
    // failure throws DataModelException and leaves the later fields as they were.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "globalMacro");
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "globalMacro", "/atg/searchadmin/SearchAdminRepository");
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "globalMacro", "/atg/searchadmin/SearchAdminRepository");
  }

  public GlobalMacro create() throws CreateException, EJBException {
    return (GlobalMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "globalMacro", sFactory);
  }

  public GlobalMacro create(String pId) throws CreateException, EJBException {
    return (GlobalMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "globalMacro", pId, sFactory);
  }

  public GlobalMacro findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (GlobalMacro) RJSupport.findByRepositoryId(primaryKey, sRepository, "globalMacro", sFactory);
  }

  /**
   * Null is passed because the ALL query has no parameters; the results come back wrapped by
   * sFactory and ordered by name.
   */
  public Collection findAll() throws FinderException, EJBException {
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByName(String pName) throws FinderException, EJBException {
    // The single element fills the ?0 placeholder of sFindByName, so the result holds every
    // globalMacro whose name equals pName.
    Object[] _args = {pName};
    return
      RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in the input's iteration order, one entry per item; a null item becomes a
    // null entry, since the factory returns null for it.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public GlobalMacro wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag does not matter, because the factory reads the newly-created state from the
    // item itself.
    return (GlobalMacro) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "globalMacro", "atg.searchadmin.repository.beans.GlobalMacro");
  }
}
