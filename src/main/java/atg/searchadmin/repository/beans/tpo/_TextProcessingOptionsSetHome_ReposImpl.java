/*
 * Repository-backed home for text processing options sets. The constructor resolves the
 * SearchAdminRepository, the textProcessingOptionsSet item descriptor and four RQL finder queries
 * into static fields. The create, find and remove methods, and every
 * _TextProcessingOptionsSet_ReposImpl, share those fields. Each finder runs its parsed statement
 * with an argument array ordered to match the ?0 and ?1 placeholders, and every returned item is
 * wrapped by sFactory. Three finders sort by name; findByNameAndLevel does not.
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
 * The "ReposImpl" version of the implementation of the TextProcessingOptionsSetHome interface by the
 * SearchAdminRepository.textProcessingOptionsSet repository item.
 */
public class _TextProcessingOptionsSetHome_ReposImpl extends _TextProcessingOptionsSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the textProcessingOptionsSet item descriptor */
  public static Repository sRepository;

  /** The textProcessingOptionsSet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TextProcessingOptionsSet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored; a transient item counts as newly created, so its wrapper can be
       // written without preparation.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // A null item maps to null rather than to a wrapper.
         if (pItem == null) return null;
         return new _TextProcessingOptionsSet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /** The rql query of findByLevel(): level = ?0 ORDER BY name */
  static RqlStatement sFindByLevel;

  /** The rql query of findByNameAndLevel(): name = ?0 AND level = ?1 */
  static RqlStatement sFindByNameAndLevel;

  /** The rql query of findByLevelAndProject(): level = ?0 AND projectId = ?1 ORDER BY name */
  static RqlStatement sFindByLevelAndProject;

  /**
   * Finds the textProcessingOptionsSet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TextProcessingOptionsSetHome_ReposImpl() throws DataModelException {
    // Each construction overwrites these shared statics, so the latest home decides what all
    // wrappers and earlier homes use.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "textProcessingOptionsSet");
    // Each query is parsed once here and reused on every finder call.
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "textProcessingOptionsSet", "/atg/searchadmin/SearchAdminRepository");
    sFindByLevel =
       RJSupport.parseRqlStatement("level = ?0 ORDER BY name", "byLevel", "textProcessingOptionsSet", "/atg/searchadmin/SearchAdminRepository");
    sFindByNameAndLevel =
       RJSupport.parseRqlStatement("name = ?0 AND level = ?1", "byNameAndLevel", "textProcessingOptionsSet", "/atg/searchadmin/SearchAdminRepository");
    sFindByLevelAndProject =
       RJSupport.parseRqlStatement("level = ?0 AND projectId = ?1 ORDER BY name", "byLevelAndProject", "textProcessingOptionsSet", "/atg/searchadmin/SearchAdminRepository");
  }

  public TextProcessingOptionsSet create() throws CreateException, EJBException {
    return (TextProcessingOptionsSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "textProcessingOptionsSet", sFactory);
  }

  public TextProcessingOptionsSet create(String pId) throws CreateException, EJBException {
    return (TextProcessingOptionsSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "textProcessingOptionsSet", pId, sFactory);
  }

  public TextProcessingOptionsSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // Wraps the found item with sFactory, so the result is a _TextProcessingOptionsSet_ReposImpl.
    return (TextProcessingOptionsSet) RJSupport.findByRepositoryId(primaryKey, sRepository, "textProcessingOptionsSet", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The query has no placeholders, so null is passed as the argument array.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByLevel(String pLevel) throws FinderException, EJBException {
    // pLevel is compared with the stored level value, such as "sao", so callers pass a level's
    // value rather than the level object.
    Object[] _args = {pLevel};
    return
      RJSupport.executeRqlStatement(sFindByLevel, _args, sItemDescriptor, sFactory);
  }

  public Collection findByNameAndLevel(String pName, String pLevel) throws FinderException, EJBException {
    // Order matters: pName fills ?0 and pLevel fills ?1; swapped, a level string such as "index"
    // would be matched against names.
    Object[] _args = {pName, pLevel};
    return
      RJSupport.executeRqlStatement(sFindByNameAndLevel, _args, sItemDescriptor, sFactory);
  }

  public Collection findByLevelAndProject(String pLevel, String pProjectId) throws FinderException, EJBException {
    // pLevel fills ?0 and pProjectId fills ?1; a set is returned only when both match.
    Object[] _args = {pLevel, pProjectId};
    return
      RJSupport.executeRqlStatement(sFindByLevelAndProject, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Wraps each item in iteration order into a new ArrayList; a null element gives a null entry
    // because the factory maps null to null.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TextProcessingOptionsSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag is not used by the factory, which decides newness with isTransient().
    return (TextProcessingOptionsSet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key through RJSupport without creating a wrapper.
    RJSupport.removeInstance(sRepository, primaryKey, "textProcessingOptionsSet", "atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet");
  }
}
