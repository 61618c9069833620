/*
 * Stand-in for the host framework's schedule: when a scheduled job runs. The scheduler asks it for
 * each next time; a time of -1 means that the job runs no more.
 */
package atg.service.scheduler;

import java.util.Locale;

public interface Schedule {
  /**
   * The next time (milliseconds since 1970) at which the job is to run, after an occurrence at
   * pLastOccurrenceTime (for the first time: the time at which the job was added); -1 for none.
   */
  long getNextJobTime(long pLastOccurrenceTime);

  /**
   * True when the scheduler must ask the schedule for the job's first time; false when the job
   * runs first at the time it is added.
   */
  boolean mustKnowFirstTime();

  /** False when the job is to run no more after its current occurrence. */
  boolean isRepeating();

  /** The schedule as text for a reader in the locale. */
  String scheduleString(Locale pLocale);
}
