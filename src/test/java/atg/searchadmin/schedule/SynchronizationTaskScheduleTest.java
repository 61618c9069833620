/*
 * Builds synchronization schedules from rule strings through the schedule service and checks what
 * getNextJobTime returns for a given "now". The first schedule repeats every three days. The
 * others run every weekday but are capped at two occurrences; getNextJobTime gives the time of the
 * next run, or -1 when the cap is already used up.
 */
package atg.searchadmin.schedule;

import static org.junit.Assert.assertEquals;

import atg.searchadmin.TestHost;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The next runs of the schedules of synchronization rules, as the scheduler asks for them.
 */
public class SynchronizationTaskScheduleTest {

  /**
   * One hour in milliseconds, 60 * 60 * 1000.
   */
  private static final long HOUR = 3600000L;
  private static final long DAY = 24 * HOUR;

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  /** The schedule of the rule string, with "since" the given time. */
  private static SynchronizationTaskSchedule schedule(String pEvery, long pSince, String pEnd) throws Exception {
    // The rule reads "searchadmin: every <pEvery> since <ISO time>" followed by pEnd, so a
    // non-empty pEnd must start with a space, as " for 2 occurrences" does.
    return (SynchronizationTaskSchedule) ServiceFactory.getInstance().getSyncTaskScheduleService().createSchedule(
        "searchadmin: every " + pEvery + " since " + SynchronizationTaskSchedule.getISODateTimeFormat().format(new Date(pSince))
            + pEnd, Locale.ENGLISH);
  }

  /** The start of the schedule moved on by days of the calendar. */
  private static long startPlusDays(SynchronizationTaskSchedule pSchedule, int pDays) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(pSchedule.getStartDateTime());
    // Calendar.add keeps the wall-clock time across a daylight saving change, so this can differ
    // from start + n * DAY; the expected times follow the calendar.
    calendar.add(Calendar.DATE, pDays);
    return calendar.getTimeInMillis();
  }

  @Test
  public void aScheduleOfSeveralDaysSkipsTheDaysBetweenAndOneOfNOccurrencesRunsNTimes() throws Exception {
    long now = System.currentTimeMillis();
    // The start is now + 1h - 24h, which is 23 hours ago. The run at the start is past, so the
    // next one falls three calendar days after it.
    SynchronizationTaskSchedule everyThreeDays = schedule("3 days", now + HOUR - DAY, "");
    assertEquals(startPlusDays(everyThreeDays, 3), everyThreeDays.getNextJobTime(now));

    // every day for two runs: the second run, due in an hour, comes; a third does not
    String everyDay = "sun,mon,tue,wed,thu,fri,sat";
    SynchronizationTaskSchedule secondRunDue = schedule(everyDay, now + HOUR - DAY, " for 2 occurrences");
    // Started 23 hours ago, the second run falls at start + 1 day, which is now + 1h, so it is
    // still due.
    assertEquals(startPlusDays(secondRunDue, 1), secondRunDue.getNextJobTime(now));
    // Started 47 hours ago, the second run fell 23 hours ago and no third is allowed, so -1 means
    // no next run.
    assertEquals(-1, schedule(everyDay, now + HOUR - 2 * DAY, " for 2 occurrences").getNextJobTime(now));
  }
}
