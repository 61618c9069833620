/*
 * Stand-in for the host framework's target of a scheduled job: what the scheduler calls each time
 * that the job's schedule comes due.
 */
package atg.service.scheduler;

public interface Schedulable {
  void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob);
}
