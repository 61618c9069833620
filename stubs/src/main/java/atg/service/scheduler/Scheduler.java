/*
 * Stand-in for the host framework's scheduler: a component that runs scheduled jobs at the times
 * of their schedules, on a timer thread of its own and on worker threads, as each job's thread
 * method says. A job is known by the id that addScheduledJob gives it until it is removed; a job
 * whose schedule has no more times stays known, with next time -1, and runs no more.
 */
package atg.service.scheduler;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Scheduler extends GenericService {
  /** How often a schedule is asked again for a time after now before the job is given up. */
  private static final int MAX_CATCH_UP = 10000;

  private final Map<Integer, ScheduledJob> mJobs = new LinkedHashMap<Integer, ScheduledJob>();
  private int mLastJobId;
  private Thread mTimerThread;
  private ExecutorService mWorkers;

  /**
   * Adds the job; its first time is asked from its schedule (or is now, when the schedule need
   * not be asked) and is the job's next job time when this returns.
   *
   * @return the job's id, for findScheduledJob and removeScheduledJob
   */
  public synchronized int addScheduledJob(ScheduledJob pJob) {
    if (pJob.mJobId != 0)
      throw new IllegalArgumentException(pJob + " is already added");
    long now = System.currentTimeMillis();
    Schedule schedule = pJob.getSchedule();
    pJob.mNextJobTime = schedule.mustKnowFirstTime() ? nextTime(pJob, now, now) : now;
    pJob.mJobId = ++mLastJobId;
    mJobs.put(pJob.mJobId, pJob);
    if (isLoggingDebug())
      logDebug("Added " + pJob + ", first time " + time(pJob.mNextJobTime));
    startTimer();
    notifyAll();
    return pJob.mJobId;
  }

  /** The job of the id, or null when there is none (it was never added, or it was removed). */
  public synchronized ScheduledJob findScheduledJob(int pJobId) {
    return mJobs.get(pJobId);
  }

  /** Removes the job of the id: it runs no more (a run that goes on ends as it will). */
  public synchronized void removeScheduledJob(int pJobId) {
    ScheduledJob job = mJobs.remove(pJobId);
    if (job != null) {
      job.mNextJobTime = -1;
      if (isLoggingDebug())
        logDebug("Removed " + job);
      notifyAll();
    }
  }

  @Override
  public synchronized void doStartService() {
    startTimer();
  }

  /** Stops the timer thread and the workers; the jobs stay, and run again when it starts again. */
  @Override
  public synchronized void doStopService() {
    mTimerThread = null;
    if (mWorkers != null) {
      mWorkers.shutdown();
      mWorkers = null;
    }
    notifyAll();
  }

  private void startTimer() {
    if (mTimerThread != null)
      return;
    final String name = getAbsoluteName() == null ? "Scheduler" : getAbsoluteName();
    final AtomicInteger count = new AtomicInteger();
    mWorkers = Executors.newCachedThreadPool(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable pRunnable) {
        Thread thread = new Thread(pRunnable, name + " worker " + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
      }
    });
    mTimerThread = new Thread(new Runnable() {
      @Override
      public void run() {
        runTimer();
      }
    }, name + " timer");
    mTimerThread.setDaemon(true);
    mTimerThread.start();
  }

  /** The timer thread: waits for the earliest next time, then runs the jobs that are due. */
  private void runTimer() {
    while (true) {
      List<ScheduledJob> due = new ArrayList<ScheduledJob>();
      ExecutorService workers;
      synchronized (this) {
        if (Thread.currentThread() != mTimerThread)
          return;
        long now = System.currentTimeMillis();
        long earliest = Long.MAX_VALUE;
        for (ScheduledJob job : mJobs.values()) {
          long time = job.mNextJobTime;
          if (time < 0)
            continue;
          if (time <= now)
            due.add(job);
          else
            earliest = Math.min(earliest, time);
        }
        if (due.isEmpty()) {
          try {
            wait(earliest == Long.MAX_VALUE ? 0 : earliest - now);
          } catch (InterruptedException e) {
            // looks again whether it is still the timer
          }
          continue;
        }
        for (ScheduledJob job : due)
          job.mNextJobTime = isRepeating(job) ? nextTime(job, job.mNextJobTime, now) : -1;
        workers = mWorkers;
      }
      for (ScheduledJob job : due)
        dispatch(job, workers);
    }
  }

  private void dispatch(final ScheduledJob pJob, ExecutorService pWorkers) {
    switch (pJob.getThreadMethod()) {
      case ScheduledJob.SCHEDULER_THREAD:
        runJob(pJob);
        break;
      case ScheduledJob.SEPARATE_THREAD:
        execute(pWorkers, new Runnable() {
          @Override
          public void run() {
            runJob(pJob);
          }
        });
        break;
      default:
        if (!pJob.mRunning.compareAndSet(false, true)) {
          if (isLoggingDebug())
            logDebug(pJob + " still runs; this time is skipped");
          break;
        }
        boolean started = execute(pWorkers, new Runnable() {
          @Override
          public void run() {
            try {
              runJob(pJob);
            } finally {
              pJob.mRunning.set(false);
            }
          }
        });
        if (!started)
          pJob.mRunning.set(false);
    }
  }

  private boolean execute(ExecutorService pWorkers, Runnable pRun) {
    try {
      pWorkers.execute(pRun);
      return true;
    } catch (RejectedExecutionException | NullPointerException e) {
      return false; // the scheduler was stopped
    }
  }

  private void runJob(ScheduledJob pJob) {
    synchronized (this) {
      if (mJobs.get(pJob.mJobId) != pJob)
        return; // removed after it came due
    }
    if (isLoggingDebug())
      logDebug("Running " + pJob);
    try {
      pJob.getSchedulable().performScheduledTask(this, pJob);
    } catch (Throwable t) {
      if (isLoggingError())
        logError("Scheduled " + pJob + " failed", t);
    }
  }

  private boolean isRepeating(ScheduledJob pJob) {
    try {
      return pJob.getSchedule().isRepeating();
    } catch (RuntimeException e) {
      if (isLoggingError())
        logError("The schedule of " + pJob + " failed; the job runs no more", e);
      return false;
    }
  }

  /**
   * The first time after pNow that the schedule gives, asking it from pLast on: a time that has
   * passed already (a run that was missed) is skipped. -1 when the schedule gives none.
   */
  private long nextTime(ScheduledJob pJob, long pLast, long pNow) {
    try {
      Schedule schedule = pJob.getSchedule();
      long time = schedule.getNextJobTime(pLast);
      for (int i = 0; time >= 0 && time <= pNow && i < MAX_CATCH_UP; i++) {
        long next = schedule.getNextJobTime(time);
        if (next >= 0 && next <= time)
          break; // the schedule does not go on from there
        time = next;
      }
      if (time >= 0 && time <= pNow)
        time = schedule.getNextJobTime(pNow); // too many missed: asked from now on
      if (time >= 0 && time <= pNow) {
        if (isLoggingError())
          logError("The schedule of " + pJob + " gives no time after " + time(pNow) + "; the job runs no more");
        return -1;
      }
      return time < 0 ? -1 : time;
    } catch (RuntimeException e) {
      if (isLoggingError())
        logError("The schedule of " + pJob + " failed; the job runs no more", e);
      return -1;
    }
  }

  private static String time(long pTime) {
    return pTime < 0 ? "none" : new java.util.Date(pTime).toString();
  }
}
