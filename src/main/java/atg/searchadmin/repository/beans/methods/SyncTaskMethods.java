package atg.searchadmin.repository.beans.methods;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * This class implements the dynamic properties of a SyncTask, that look up their
 * values in the Repository.
 *
 */
public class SyncTaskMethods {
  public static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/methods/SyncTaskMethods.java#2 $$Change: 768601 $";

  /**
   * Returns null when no base task has the stored id. A null pSyncTask throws NullPointerException
   * before the lookup.
   */
  public BaseSyncTask getBaseSyncTask(SyncTask pSyncTask) {
    try {
      return ServiceFactory.getInstance().getSyncService().getBaseSyncTaskById(pSyncTask.getBaseSyncTaskId());
    }
    catch (ObjectNotFoundException e) {
      return null;
    }
  }
}
