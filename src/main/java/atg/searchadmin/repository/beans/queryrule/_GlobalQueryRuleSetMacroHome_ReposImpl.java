/*
 * Creates, finds, wraps and removes GlobalQueryRuleSetMacro beans backed by
 * globalQueryRuleSetMacro items of the SearchAdminRepository. The constructor looks up the
 * repository and item descriptor and parses both finder queries into static fields, so a home must
 * be built before any finder runs or any bean writes. Every item RJSupport returns passes through
 * sFactory, which wraps it in a _GlobalQueryRuleSetMacro_ReposImpl.
 */
package atg.searchadmin.repository.beans.queryrule;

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
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The "ReposImpl" version of the implementation of the GlobalQueryRuleSetMacroHome interface by the
 * SearchAdminRepository.globalQueryRuleSetMacro repository item.
 */
public class _GlobalQueryRuleSetMacroHome_ReposImpl extends _GlobalQueryRuleSetMacroHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the globalQueryRuleSetMacro item descriptor */
  public static Repository sRepository;

  /** The globalQueryRuleSetMacro item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _GlobalQueryRuleSetMacro_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // Null in, null out, so a null element of a wrapped collection stays null.
         if (pItem == null) return null;
         // pNewlyCreated is ignored: the bean counts as newly created exactly when the item is
         // transient.
         return new _GlobalQueryRuleSetMacro_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the globalQueryRuleSetMacro item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _GlobalQueryRuleSetMacroHome_ReposImpl() throws DataModelException {
    // These statics are reassigned by every construction, so the last home built decides the
    // repository every bean writes to.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "globalQueryRuleSetMacro");
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "globalQueryRuleSetMacro", "/atg/searchadmin/SearchAdminRepository");
    // Parsed once here, so each call only binds its arguments; ?0 takes index 0 of the array that
    // findByName passes.
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "globalQueryRuleSetMacro", "/atg/searchadmin/SearchAdminRepository");
  }

  public GlobalQueryRuleSetMacro create() throws CreateException, EJBException {
    // The repository generates the id; the item goes through sFactory, so the cast holds.
    return (GlobalQueryRuleSetMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "globalQueryRuleSetMacro", sFactory);
  }

  public GlobalQueryRuleSetMacro create(String pId) throws CreateException, EJBException {
    return (GlobalQueryRuleSetMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "globalQueryRuleSetMacro", pId, sFactory);
  }

  public GlobalQueryRuleSetMacro findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (GlobalQueryRuleSetMacro) RJSupport.findByRepositoryId(primaryKey, sRepository, "globalQueryRuleSetMacro", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The query has no parameters, so no argument array is passed.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  /**
   * Returns the first globalQueryRuleSetMacro that the query finds; ObjectNotFoundException when there is none.
   */
  public GlobalQueryRuleSetMacro findByName(String pName) throws FinderException, EJBException {
    Object[] _args = {pName};
    // byName has no ORDER BY, so among macros sharing a name, the one returned follows the
    // repository's result order.
    return (GlobalQueryRuleSetMacro) RJSupport.first(RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory), "findByName");
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the input order, one bean per item; an element that is not a RepositoryItem fails the
    // cast with ClassCastException.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public GlobalQueryRuleSetMacro wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, since sFactory reads isTransient itself.
    return (GlobalQueryRuleSetMacro) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Takes only the primary key, so no bean or writable copy is needed first.
    RJSupport.removeInstance(sRepository, primaryKey, "globalQueryRuleSetMacro", "atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro");
  }
}
