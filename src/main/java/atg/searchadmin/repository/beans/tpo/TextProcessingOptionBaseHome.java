/*
 * Declares how text processing options are created, found and wrapped: create with or without a
 * given id, look up by key or by the id of the owning options set, and turn raw repository items
 * into option objects.
 */
package atg.searchadmin.repository.beans.tpo;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TextProcessingOptionBaseHome extends EJBLocalHome {
  TextProcessingOptionBase create() throws CreateException, EJBException;

  TextProcessingOptionBase create(String id) throws CreateException, EJBException;

  TextProcessingOptionBase findByPrimaryKey(String id) throws FinderException, EJBException;

  /**
   * Returns a raw Collection of options whose optionsSet matches the given set id.
   */
  Collection findByOptionsSet(String pOptionsSetId) throws FinderException, EJBException;

  Collection wrapRepositoryItems(Collection items);

  TextProcessingOptionBase wrapRepositoryItem(RepositoryItem item);
}
