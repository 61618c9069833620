/*
 * Local EJB home for SyncStepDefinition that creates definitions, finds one by primary key and
 * wraps repository items; unlike SearchProjectHome it offers no property finders.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncStepDefinitionHome extends EJBLocalHome {
  SyncStepDefinition create() throws CreateException, EJBException;

  SyncStepDefinition create(String id) throws CreateException, EJBException;

  SyncStepDefinition findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * The wrap methods declare no checked exceptions, unlike create and the finders.
   */
  Collection wrapRepositoryItems(Collection items);

  SyncStepDefinition wrapRepositoryItem(RepositoryItem item);
}
