/*
 * Declares the local EJB home for SyncTask. It offers two create forms and finders by primary key,
 * environment, index, project and base sync task id. It also has helpers that wrap raw repository
 * items as SyncTask objects.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface SyncTaskHome
    extends EJBLocalHome
{
    public SyncTask create()
      throws CreateException, EJBException;

    /**
     * This form takes an explicit id, while the no-argument form leaves the id to the
     * implementation.
     */
    public SyncTask create(String pId)
      throws CreateException, EJBException;

    public SyncTask findByPrimaryKey(String primaryKey)
      throws FinderException, EJBException;

    public Collection findAll()
      throws FinderException, EJBException;

    public Collection findByEnvironment(String pEnvironment)
      throws FinderException, EJBException;

    public Collection findByIndex(String pIndex)
      throws FinderException, EJBException;

    public Collection findByProject(String pProject)
      throws FinderException, EJBException;

    /**
     * The finished and recent finders both take a base sync task id. The implementation decides
     * which tasks count as finished or recent.
     */
    public Collection findFinishedSyncTasks(String pBaseSyncTaskId)
      throws FinderException, EJBException;

    public Collection findRecentSyncTasks(String pBaseSyncTaskId)
      throws FinderException, EJBException;

  /**
   * The collection returned is untyped, like those of the finders, even though each element is a
   * wrapped SyncTask.
   */
  public Collection wrapRepositoryItems(Collection items);

  public SyncTask wrapRepositoryItem(RepositoryItem item);
  
}


/* ***** EOF ***** */
