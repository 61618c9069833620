package atg.searchadmin.repository.beans.pv;

import atg.repository.RepositoryItem;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * Private-view interface for SyncTaskHome.
 *
 */
public interface SyncTaskHome_PV
  extends SyncTaskHome
{
  /**
   * @return See the corresponding method without the _PV suffix.
   */
  SyncTask create()
    throws CreateException, EJBException;


  /**
   *
   * @param pId See the corresponding method without _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  SyncTask create(String pId)
    throws CreateException, EJBException;


  /**
   *
   * @param pPrimaryKey See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  SyncTask findByPrimaryKey(String pPrimaryKey)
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
   * @param pEnvironmentId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findByEnvironment(String pEnvironmentId)
    throws FinderException, EJBException;


  /**
   *
   * @param pIndexId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findByIndex(String pIndexId)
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
   * @param pProjectId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findFinishedSyncTasks(String pProjectId)
    throws FinderException, EJBException;


  /**
   *
   * @param pProjectId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findRecentSyncTasks(String pProjectId)
    throws FinderException, EJBException;


  /**
   *
   * @param pRepositoryItems the repository items to wrap
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection wrapRepositoryItems(Collection pRepositoryItems);


  /**
   * This is the single-item form of wrapRepositoryItems and, like it, declares no checked
   * exception. The finders above, including findFinishedSyncTasks and findRecentSyncTasks, both
   * take a project id. They return raw Collections, so callers cast each element themselves.
   */
  SyncTask wrapRepositoryItem(RepositoryItem pRepositoryItem);
}
