package atg.searchadmin.repository.beans.pv;

import atg.searchadmin.repository.beans.BaseSyncTask;

/**
 * Private-view interface for BaseSyncTask.
 */
public interface BaseSyncTask_PV
  extends BaseSyncTask
{
}
