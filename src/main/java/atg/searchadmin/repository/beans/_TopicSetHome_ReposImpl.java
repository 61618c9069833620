/*
 * Repository-backed TopicSet home. The constructor locates the repository and the topicSet item
 * descriptor and parses the finder queries into static fields. create, find and remove then
 * delegate to RJSupport, and sFactory wraps each resulting item as a _TopicSet_ReposImpl. Because
 * this state is static, it is shared by every instance, and one instance must be constructed
 * before the finders have non-null queries to run.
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
 * The "ReposImpl" version of the implementation of the TopicSetHome interface by the
 * SearchAdminRepository.topicSet repository item.
 */
public class _TopicSetHome_ReposImpl extends _TopicSetHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the topicSet item descriptor */
  public static Repository sRepository;

  /** The topicSet item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TopicSet_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The pNewlyCreated argument is ignored. A transient item is treated as newly created, so
       // its wrapper is writable from the start.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         // Null passes through, so a missing item gives a null wrapper rather than an exception
         // here.
         if (pItem == null) return null;
         return new _TopicSet_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findAll(): ALL ORDER BY name */
  static RqlStatement sFindAll;

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the topicSet item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TopicSetHome_ReposImpl() throws DataModelException {
    // Every construction overwrites these static fields; the last home constructed sets them for
    // all instances.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "topicSet");
    // Parsed once here and reused on every findAll call.
    sFindAll =
       RJSupport.parseRqlStatement("ALL ORDER BY name", "all", "topicSet", "/atg/searchadmin/SearchAdminRepository");
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "topicSet", "/atg/searchadmin/SearchAdminRepository");
  }

  public TopicSet create() throws CreateException, EJBException {
    // No id is given, so the new item's id is left to the repository.
    return (TopicSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicSet", sFactory);
  }

  public TopicSet create(String pId) throws CreateException, EJBException {
    return (TopicSet) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicSet", pId, sFactory);
  }

  public TopicSet findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TopicSet) RJSupport.findByRepositoryId(primaryKey, sRepository, "topicSet", sFactory);
  }

  public Collection findAll() throws FinderException, EJBException {
    // The query has no parameters, so no argument array is passed.
    return
      RJSupport.executeRqlStatement(sFindAll, null, sItemDescriptor, sFactory);
  }

  public Collection findByName(String pName) throws FinderException, EJBException {
    // pName fills the ?0 placeholder of the byName query.
    Object[] _args = {pName};
    return
      RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Keeps the source iterator's order. A null entry becomes a null element, because the factory
    // returns null for null.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TopicSet wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false argument has no effect, because the factory decides from isTransient instead.
    return (TopicSet) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // Removes by key, so no wrapper has to be loaded first.
    RJSupport.removeInstance(sRepository, primaryKey, "topicSet", "atg.searchadmin.repository.beans.TopicSet");
  }
}
