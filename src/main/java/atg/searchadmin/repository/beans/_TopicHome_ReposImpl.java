/*
 * Repository-backed TopicHome for topic items. The constructor resolves the repository, the topic
 * item descriptor and the parsed name query into static fields, so every home instance and the
 * static factory share them. The constructor must therefore run before any create, find, wrap or
 * remove call. Every result goes through sFactory, which picks the wrapper class by item
 * descriptor: topicSet items become _TopicSet_ReposImpl and all others _Topic_ReposImpl.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * The "ReposImpl" version of the implementation of the TopicHome interface by the
 * SearchAdminRepository.topic repository item.
 */
public class _TopicHome_ReposImpl extends _TopicHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the topic item descriptor */
  public static Repository sRepository;

  /** The topic item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _Topic_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored and newness comes from pItem.isTransient(), so a transient item
       // wrapped with false is still treated as newly created.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         // If the item descriptor cannot be read, the RepositoryException is swallowed and the
         // item falls through to a plain _Topic_ReposImpl below.
         try {
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("topicSet"))
             return new _TopicSet_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         return new _Topic_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /** The rql query of findByName(): name = ?0 */
  static RqlStatement sFindByName;

  /**
   * Finds the topic item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TopicHome_ReposImpl() throws DataModelException {
    // These assignments overwrite static fields, so each new home replaces the shared repository,
    // descriptor and query for everyone who uses them.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "topic");
    // The ?0 placeholder is bound to the first element of the argument array built in findByName.
    sFindByName =
       RJSupport.parseRqlStatement("name = ?0", "byName", "topic", "/atg/searchadmin/SearchAdminRepository");
  }

  public Topic create() throws CreateException, EJBException {
    return (Topic) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topic", sFactory);
  }

  public Topic create(String pId) throws CreateException, EJBException {
    return (Topic) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topic", pId, sFactory);
  }

  public Topic findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (Topic) RJSupport.findByRepositoryId(primaryKey, sRepository, "topic", sFactory);
  }

  /**
   * The single name is put in an array because the parsed statement takes its parameters by
   * position; each matching item is wrapped by sFactory.
   */
  public Collection findByName(String pName) throws FinderException, EJBException {
    Object[] _args = {pName};
    return
      RJSupport.executeRqlStatement(sFindByName, _args, sItemDescriptor, sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // Builds a new list in the input's iteration order, and a null entry becomes a null element
    // because the factory returns null for a null item.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public Topic wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // Passes false as the new-item flag, but the factory ignores that flag and uses isTransient
    // instead.
    return (Topic) (sFactory.wrap(pRepositoryItem, false));
  }

  /**
   * Removal works on the primary key alone, so the caller needs no wrapper object for the item.
   */
  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "topic", "atg.searchadmin.repository.beans.Topic");
  }
}
