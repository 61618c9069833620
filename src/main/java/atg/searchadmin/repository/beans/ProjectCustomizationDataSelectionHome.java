/*
 * Local EJB home for project selections, with finders for all of them or for those of one project.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ProjectCustomizationDataSelectionHome extends EJBLocalHome {
  ProjectCustomizationDataSelection create() throws CreateException, EJBException;

  ProjectCustomizationDataSelection create(String id) throws CreateException, EJBException;

  ProjectCustomizationDataSelection findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * Takes a project id and returns a raw collection of matching selections.
   */
  Collection findByProject(String pProjectId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  ProjectCustomizationDataSelection wrapRepositoryItem(RepositoryItem item);
}
