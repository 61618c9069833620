package atg.searchadmin.repository.beans.pv;

import atg.repository.RepositoryItem;
import atg.searchadmin.repository.beans.AuditDataElement;
import atg.searchadmin.repository.beans.AuditDataElementHome;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * Private-view interface for AuditDataElementHome.
 *
 */
public interface AuditDataElementHome_PV
  extends AuditDataElementHome
{
  /**
   * @return See the corresponding method without the _PV suffix.
   */
  AuditDataElement create()
    throws CreateException, EJBException;


  /**
   *
   * @param pId See the corresponding method without _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  AuditDataElement create(String pId)
    throws CreateException, EJBException;


  /**
   *
   * @param pPrimaryKey See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  AuditDataElement findByPrimaryKey(String pPrimaryKey)
    throws FinderException, EJBException;

  // -------------------------------------
  // OTHER FINDER DECLARATIONS
  // -------------------------------------

  /**
   *
   * @param pSyncTaskId See the corresponding method without the _PV suffix.
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection findBySyncTask(String pSyncTaskId)
    throws FinderException, EJBException;


  /**
   *
   * @param pRepositoryItems the repository items to wrap
   *
   * @return See the corresponding method without the _PV suffix.
   */
  Collection wrapRepositoryItems(Collection pRepositoryItems);


  /**
   * Unlike create and the finders, neither wrap method declares a checked exception, so wrapping a
   * repository item needs no handler for CreateException or FinderException. This is the
   * single-item counterpart of wrapRepositoryItems.
   */
  AuditDataElement wrapRepositoryItem(RepositoryItem pRepositoryItem);
}
