/*
 * Repository home for termParentNode items. Its factory is also the one the node wrappers use to
 * wrap children, parents and dictionaries. The constructor fills the static repository and
 * descriptor, which must happen before any method is used. _TermParentNode_ReposImpl and its
 * subclasses write and remove through this sRepository. The factory picks the wrapper class from
 * each item's descriptor, so a term or dictionary reached through this home still comes back as
 * its own bean type.
 */
package atg.searchadmin.repository.beans.dictionary;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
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
 * The "ReposImpl" version of the implementation of the TermParentNodeHome interface by the
 * SearchAdminRepository.termParentNode repository item.
 */
public class _TermParentNodeHome_ReposImpl extends _TermParentNodeHome_Impl {

  private static final long serialVersionUID = 1L;

  /** The Repository that contains the termParentNode item descriptor */
  public static Repository sRepository;

  /** The termParentNode item descriptor */
  public static RepositoryItemDescriptor sItemDescriptor;

  /**
   * Creates _TermParentNode_ReposImpl objects (or of a sub-type, by item descriptor) from RepositoryItem objects.
   */
  public static RepositoryItemObjectFactory sFactory =
     new RepositoryItemObjectFactory() {
       // The wrapper is chosen by descriptor name: termDictionary gives _TermDictionary_ReposImpl,
       // term gives _Term_ReposImpl, and anything else gives a plain _TermParentNode_ReposImpl.
       public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
         if (pItem == null) return null;
         try {
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("termDictionary"))
             return new _TermDictionary_ReposImpl(pItem, pItem.isTransient());
           if (pItem.getItemDescriptor().getItemDescriptorName().equals("term"))
             return new _Term_ReposImpl(pItem, pItem.isTransient());
         } catch (RepositoryException e) {
         }
         // This line is reached for any other descriptor, and also when reading the descriptor
         // throws RepositoryException, which the empty catch lets fall through here.
         return new _TermParentNode_ReposImpl(pItem, pItem.isTransient());
       }
  };

  /**
   * Finds the termParentNode item-descriptor and parses the queries of the finders.
   * @throws DataModelException if one of these operations fails.
   */
  public _TermParentNodeHome_ReposImpl() throws DataModelException {
    // No query is parsed, because this home has no finder besides findByPrimaryKey.
    sRepository = RJSupport.findRepository("/atg/searchadmin/SearchAdminRepository");
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/searchadmin/SearchAdminRepository", sRepository, "termParentNode");
  }

  public TermParentNode create() throws CreateException, EJBException {
    // The new item is a termParentNode, so the factory gives it the plain wrapper.
    return (TermParentNode) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termParentNode", sFactory);
  }

  public TermParentNode create(String pId) throws CreateException, EJBException {
    return (TermParentNode) RJSupport.createNewRepository(sRepository, "/atg/searchadmin/SearchAdminRepository", "termParentNode", pId, sFactory);
  }

  public TermParentNode findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
    // The factory picks the wrapper from the returned item's descriptor, so a term or dictionary
    // item found here comes back as its own wrapper.
    return (TermParentNode) RJSupport.findByRepositoryId(primaryKey, sRepository, "termParentNode", sFactory);
  }

  @Override
  public Collection wrapRepositoryItems(Collection pRepositoryItems) {
    // This builds a new list with one wrapper per input item, in order. Each wrapper's class
    // follows the item's descriptor, and null elements become null entries.
    Collection coll = new ArrayList();
    Iterator it = pRepositoryItems.iterator();
    while (it.hasNext()) {
      coll.add(wrapRepositoryItem((RepositoryItem) (it.next())));
    }
    return coll;
  }

  @Override
  public TermParentNode wrapRepositoryItem(RepositoryItem pRepositoryItem) {
    return (TermParentNode) (sFactory.wrap(pRepositoryItem, false));
  }

  public void remove(Object primaryKey) throws RemoveException, EJBException {
    // The item is removed by primary key without being wrapped first.
    RJSupport.removeInstance(sRepository, primaryKey, "termParentNode", "atg.searchadmin.repository.beans.dictionary.TermParentNode");
  }
}
