/*
 * Repository-backed TopicMacroHome for topicMacro items. The constructor resolves the repository
 * and item descriptor into static fields, which create, findByPrimaryKey, remove and the wrappers'
 * own writes then use, so it must run first. Every item returned is wrapped by sFactory into a
 * _TopicMacro_ReposImpl. Unlike the topic home, it does no sub-type dispatch and has no finder
 * query.
 */
package atg.searchadmin.repository.beans;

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
 * The "ReposImpl" version of the implementation of the TopicMacroHome interface by the
 * SearchAdminRepository.topicMacro repository item.
 */
public class _TopicMacroHome_ReposImpl extends _TopicMacroHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the topicMacro item descriptor */
  public static Repository sRepository;

  /** The topicMacro item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TopicMacro_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored and newness comes from isTransient, so a transient item that is
       // a MutableRepositoryItem is writable at once even when false was passed.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _TopicMacro_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the topicMacro item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TopicMacroHome_ReposImpl() throws DataModelException {
    // These assignments overwrite the shared static fields. _TopicMacro_ReposImpl reads
    // sRepository for writes and removal, so it always sees the last home constructed.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "topicMacro");
  }

  public TopicMacro create() throws CreateException, EJBException {
    return (TopicMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicMacro", sFactory);
  }

  public TopicMacro create(String pId) throws CreateException, EJBException {
    return (TopicMacro) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicMacro", pId, sFactory);
  }

  public TopicMacro findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TopicMacro) RJSupport.findByRepositoryId(primaryKey, sRepository, "topicMacro", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // The result is a new list in iteration order, and a null element in the input stays null in
    // the output.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TopicMacro wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, because the factory takes newness from the item itself.
    return (TopicMacro) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "topicMacro", "atg.searchadmin.repository.beans.TopicMacro");
  }
}
