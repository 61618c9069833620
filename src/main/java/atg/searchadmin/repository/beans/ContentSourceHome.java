/*
 * Local EJB home for content sources. Besides key lookup, it finds them by their place in a parent
 * and child tree, by logical partition, by adapter and by selection, and each finder takes the id
 * of the thing it filters on.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ContentSourceHome extends EJBLocalHome {
  ContentSource create() throws CreateException, EJBException;

  ContentSource create(String id) throws CreateException, EJBException;

  ContentSource findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Takes no id; together with findChildren, which takes a parent id, it lets a caller walk down
   * from the top level one level at a time.
   */
  Collection findTopLevelItems() throws FinderException, EJBException;

  Collection findChildren(String pParentId) throws FinderException, EJBException;

  Collection findByLogicalPartition(String pLogicalPartitionId) throws FinderException, EJBException;

  Collection findByContentSourceAdapter(String pAdapterId) throws FinderException, EJBException;

  /**
   * Takes a selection id, as its parameter name says, and returns a raw collection like the other
   * finders.
   */
  Collection findByCSSCDS(String pSelectionId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  ContentSource wrapRepositoryItem(RepositoryItem item);
}
