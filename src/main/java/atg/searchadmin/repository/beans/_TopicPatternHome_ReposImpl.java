/*
 * Repository-backed TopicPatternHome for topicPattern items. The constructor resolves the
 * repository and item descriptor into static fields, which create, findByPrimaryKey and remove
 * then depend on, so it must run first. Every item returned is wrapped by sFactory into a
 * _TopicPattern_ReposImpl, with no sub-type dispatch and no finder query.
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
 * The "ReposImpl" version of the implementation of the TopicPatternHome interface by the
 * SearchAdminRepository.topicPattern repository item.
 */
public class _TopicPatternHome_ReposImpl extends _TopicPatternHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the topicPattern item descriptor */
  public static Repository sRepository;

  /** The topicPattern item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TopicPattern_ReposImpl objects from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // pNewlyCreated is ignored and newness comes from pItem.isTransient(), so a caller's flag
       // cannot mark a stored item as new.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         return new _TopicPattern_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the topicPattern item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TopicPatternHome_ReposImpl() throws DataModelException {
    // These assignments overwrite static fields, so the last home constructed decides the
    // repository and descriptor used by every caller.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "topicPattern");
  }

  public TopicPattern create() throws CreateException, EJBException {
    return (TopicPattern) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicPattern", sFactory);
  }

  public TopicPattern create(String pId) throws CreateException, EJBException {
    return (TopicPattern) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "topicPattern", pId, sFactory);
  }

  public TopicPattern findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    return (TopicPattern) RJSupport.findByRepositoryId(primaryKey, sRepository, "topicPattern", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // The result is a new list in the input's iteration order, and a null input element yields a
    // null output element.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TopicPattern wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    // The false flag has no effect, because the factory takes newness from the item itself.
    return (TopicPattern) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    RJSupport.removeInstance(sRepository, primaryKey, "topicPattern", "atg.searchadmin.repository.beans.TopicPattern");
  }
}
