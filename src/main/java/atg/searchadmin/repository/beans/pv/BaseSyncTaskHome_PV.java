package atg.searchadmin.repository.beans.pv;

import atg.repository.RepositoryItem;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.BaseSyncTaskHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * Private-view interface for BaseSyncTaskHome.
 *
 */
public interface BaseSyncTaskHome_PV
  extends BaseSyncTaskHome
{
  /**
   * @return See the corresponding method without the _PV suffix.
   */
  BaseSyncTask create()
    throws CreateException, EJBException;


  /**
   *
   * @param pId See the corresponding method without _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  BaseSyncTask create(String pId)
    throws CreateException, EJBException;


  /**
   *
   * @param pPrimaryKey See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  BaseSyncTask findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  // -------------------------------------
  // OTHER FINDER DECLARATIONS
  // -------------------------------------

  /**
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findAll()
    throws FinderException, EJBException;


  /**
   *
   * @param pContentSourceId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findByContentSource(String pContentSourceId)
    throws FinderException, EJBException;


  /**
   *
   * @param pProjectId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findByProject(String pProjectId)
    throws FinderException, EJBException;


  /**
   *
   * @param pRepositoryItems the repository items to wrap
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection wrapRepositoryItems(Collection pRepositoryItems);


  /**
   * Like wrapRepositoryItems, this declares no checked exception, unlike create and the finders.
   * Callers can wrap an already loaded repository item without handling CreateException or
   * FinderException. Items found by the finders above are returned already wrapped as
   * BaseSyncTask, so this is only needed for raw items.
   */
  BaseSyncTask wrapRepositoryItem(RepositoryItem pRepositoryItem);
}
