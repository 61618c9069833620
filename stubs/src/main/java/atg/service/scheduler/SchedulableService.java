/*
 * Stand-in for the host framework's component that does a job by a schedule: at its start it adds
 * itself as a job to its scheduler (properties scheduler and schedule; without both it is not
 * scheduled), and the scheduler calls its performScheduledTask, one run at a time on a worker
 * thread. When it stops, the job is removed.
 */
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

public abstract class SchedulableService extends GenericService implements Schedulable {
  private Scheduler mScheduler;
  private Schedule mSchedule;
  /** The id of the job at the scheduler that holds it, 0 when it is not scheduled. */
  private int mJobId;
  private Scheduler mJobScheduler;

  public Scheduler getScheduler() {
    return mScheduler;
  }

  public void setScheduler(Scheduler pScheduler) {
    mScheduler = pScheduler;
  }

  public Schedule getSchedule() {
    return mSchedule;
  }

  public void setSchedule(Schedule pSchedule) {
    mSchedule = pSchedule;
  }

  /** Adds the job to the scheduler. */
  @Override
  public void doStartService() throws ServiceException {
    startScheduledJob();
  }

  /** Removes the job from the scheduler. */
  @Override
  public void doStopService() throws ServiceException {
    stopScheduledJob();
  }

  /** Stops the component; its job is removed even when a subclass's doStopService does not. */
  @Override
  public void stopService() throws ServiceException {
    try {
      super.stopService();
    } finally {
      stopScheduledJob();
    }
  }

  private synchronized void startScheduledJob() {
    stopScheduledJob();
    Scheduler scheduler = getScheduler();
    Schedule schedule = getSchedule();
    if (scheduler == null || schedule == null) {
      if (schedule != null && isLoggingWarning())
        logWarning("A schedule but no scheduler: " + schedule + " is not scheduled");
      return;
    }
    ScheduledJob job = new ScheduledJob(getName(), "scheduled task of " + getAbsoluteName(),
        getAbsoluteName(), schedule, this, ScheduledJob.REUSED_THREAD);
    mJobId = scheduler.addScheduledJob(job);
    mJobScheduler = scheduler;
    if (isLoggingDebug())
      logDebug("Scheduled " + job + " by " + schedule + ", next time " + job.getNextJobTime());
  }

  private synchronized void stopScheduledJob() {
    if (mJobScheduler != null) {
      mJobScheduler.removeScheduledJob(mJobId);
      mJobScheduler = null;
      mJobId = 0;
    }
  }
}
