/*
 * Stand-in for the host framework's scheduled job: a target (Schedulable) that the scheduler calls
 * by a schedule, with a name for its log and the way in which its runs are given threads.
 */
package atg.service.scheduler;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduledJob {
  /** Thread method: runs on the scheduler's own thread; other jobs wait until it ends. */
  static final int SCHEDULER_THREAD = 0;
  /** Thread method: every run on a worker thread of its own, even while an earlier one goes on. */
  static final int SEPARATE_THREAD = 1;
  /** Thread method: runs on a worker thread one at a time; a time due while it runs is skipped. */
  static final int REUSED_THREAD = 2;

  private final String mJobName;
  private final String mJobDescription;
  private final String mSourceName;
  private final Schedule mSchedule;
  private final Schedulable mSchedulable;
  private final int mThreadMethod;

  /** The id that the scheduler gave the job; 0 while it is not added. */
  int mJobId;
  /** The time of the next run, -1 when there is none. */
  volatile long mNextJobTime = -1;
  /** Whether a run is going on. */
  final AtomicBoolean mRunning = new AtomicBoolean();

  /**
   * @param pJobName the job's name, for the log
   * @param pJobDescription what the job does, for the log
   * @param pSourceName who scheduled the job, for the log
   * @param pSchedule when the job runs
   * @param pSchedulable what the job runs
   * @param pThreadMethod 0: on the scheduler's thread; 1: each run on a thread of its own; 2 (and
   *     any other value): on a worker thread, one run at a time, skipping the times that come
   *     while a run goes on
   */
  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName,
      Schedule pSchedule, Schedulable pSchedulable, int pThreadMethod) {
    if (pSchedule == null || pSchedulable == null)
      throw new IllegalArgumentException("A scheduled job needs a schedule and a target");
    mJobName = pJobName;
    mJobDescription = pJobDescription;
    mSourceName = pSourceName;
    mSchedule = pSchedule;
    mSchedulable = pSchedulable;
    mThreadMethod = pThreadMethod;
  }

  /** The time (milliseconds since 1970) of the next run; -1 when the job runs no more. */
  public long getNextJobTime() {
    return mNextJobTime;
  }

  Schedule getSchedule() {
    return mSchedule;
  }

  Schedulable getSchedulable() {
    return mSchedulable;
  }

  int getThreadMethod() {
    return mThreadMethod;
  }

  @Override
  public String toString() {
    return "job " + mJobId + " " + mJobName + " (" + mJobDescription + ", from " + mSourceName + ")";
  }
}
