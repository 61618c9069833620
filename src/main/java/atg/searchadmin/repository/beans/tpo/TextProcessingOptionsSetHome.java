/*
 * Declares creation, lookup and wrapping of text processing options sets. Besides lookup by key,
 * sets can be listed all together, by level, by name and level, or by level and project.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TextProcessingOptionsSetHome extends EJBLocalHome {
  TextProcessingOptionsSet create() throws CreateException, EJBException;

  TextProcessingOptionsSet create(String id) throws CreateException, EJBException;

  TextProcessingOptionsSet findByPrimaryKey(String id) throws FinderException, EJBException;

  Collection findAll() throws FinderException, EJBException;

  /**
   * pLevel is the stored level value as a String, such as "index", not a
   * TextProcessingOptionsSetLevel object.
   */
  Collection findByLevel(String pLevel) throws FinderException, EJBException;

  Collection findByNameAndLevel(String pName, String pLevel) throws FinderException, EJBException;

  Collection findByLevelAndProject(String pLevel, String pProjectId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TextProcessingOptionsSet wrapRepositoryItem(RepositoryItem item);
}
