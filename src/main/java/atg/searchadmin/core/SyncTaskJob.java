/*
 * Runs one synchronization task each time the scheduler fires this job. It reloads the task
 * definition using the id of the one it was built with, skips the run if that definition no longer
 * exists, and otherwise hands it to the indexer. Failures are logged through the indexer rather
 * than thrown.
 */
package atg.searchadmin.core;

import atg.search.SearchAdminException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

public class SyncTaskJob
  implements Schedulable
{
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/SyncTaskJob.java#2 $$Change: 768601 $";

  public static final String QUEUED_PROJECT_MESSAGE = "Project currently busy running another synchronization.";

  
  private BaseSyncTask mBaseSyncTask;
  private Indexer mIndexLoader;

  public SyncTaskJob(BaseSyncTask pBaseSyncTask, Indexer pIndexLoader)
  {
    mBaseSyncTask = pBaseSyncTask;
    mIndexLoader = pIndexLoader;
  }
  
  
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pScheduledJob)
  {
    // Have to make sure we have newer definition in case it has changed
    BaseSyncTask baseSyncTask = null;
    try {
      // Looking the task up by id, instead of reusing mBaseSyncTask, picks up changes made after
      // this job was scheduled. A definition that is no longer found becomes null.
      baseSyncTask = 
        mIndexLoader.getSyncService().getBaseSyncTaskById(mBaseSyncTask.getId());
    } catch (ObjectNotFoundException e) {
      baseSyncTask = null;
    }
   
    if (baseSyncTask == null)
    {
      if (mIndexLoader.isLoggingDebug())
        mIndexLoader
           .logDebug("SyncTaskDef " + mBaseSyncTask.getId() + 
                     " no longer exists. Skipping synchronization");
      return;
    }
    
    try
    {
      mIndexLoader.executeSyncTask(baseSyncTask, null);
    }
    catch (ProjectBusyException e)
    {
      // A busy project is an expected outcome, so it is logged only at debug level; other
      // SearchAdminException failures are logged as errors.
      if (mIndexLoader.isLoggingDebug())
        mIndexLoader.logDebug(e);
    }
    catch (SearchAdminException e)
    {
      if (mIndexLoader.isLoggingError())
        mIndexLoader.logError(e);
    }
  }
}
