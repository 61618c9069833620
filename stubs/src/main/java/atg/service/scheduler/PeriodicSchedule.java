/*
 * Stand-in for the host framework's schedule of a fixed period, the kind that
 * SchedulePropertyValueParser makes itself of the text "every N unit" (unit: milliseconds,
 * seconds, minutes, hours or days, singular or plural, or ms, sec, min; "every hour" means one):
 * the first run one period after the job is added, then one period after each run's time.
 */
package atg.service.scheduler;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeriodicSchedule implements Schedule {
  /**
   * Only "every N unit" is matched here. The framework's PeriodicSchedule also reads a first delay
   * written with "in" and the "without catch up" option, so such texts give null in this stub.
   */
  private static final Pattern TEXT = Pattern.compile(
      "\\s*every\\s+(?:(\\d+)\\s*)?(ms|msec|milliseconds?|sec|seconds?|min|minutes?|hours?|days?)\\s*",
      Pattern.CASE_INSENSITIVE);

  private final long mCount;
  private final String mUnit;
  private final long mPeriod;

  private PeriodicSchedule(long pCount, String pUnit, long pUnitMillis) {
    mCount = pCount;
    mUnit = pUnit;
    mPeriod = pCount * pUnitMillis;
  }

  /** The schedule of the text, or null when the text is not "every N unit" with N above 0. */
  static PeriodicSchedule parse(String pText) {
    Matcher matcher = TEXT.matcher(pText);
    if (!matcher.matches())
      return null;
    long count;
    try {
      count = matcher.group(1) == null ? 1 : Long.parseLong(matcher.group(1));
    } catch (NumberFormatException e) {
      return null;
    }
    String unit = matcher.group(2).toLowerCase(Locale.ENGLISH);
    long millis;
    if (unit.startsWith("ms") || unit.startsWith("milli")) {
      millis = 1;
      unit = "milliseconds";
    } else if (unit.startsWith("sec")) {
      millis = 1000;
      unit = "seconds";
    } else if (unit.startsWith("min")) {
      millis = 60 * 1000;
      unit = "minutes";
    } else if (unit.startsWith("hour")) {
      millis = 60 * 60 * 1000;
      unit = "hours";
    } else {
      millis = 24 * 60 * 60 * 1000;
      unit = "days";
    }
    if (count <= 0 || count > Long.MAX_VALUE / millis)
      return null;
    return new PeriodicSchedule(count, unit, millis);
  }

  /** One period after the last occurrence (or after the time at which the job was added). */
  @Override
  public long getNextJobTime(long pLastOccurrenceTime) {
    return pLastOccurrenceTime + mPeriod;
  }

  /** The first time is one period after the job is added, which the schedule gives. */
  @Override
  public boolean mustKnowFirstTime() {
    return true;
  }

  @Override
  public boolean isRepeating() {
    return true;
  }

  @Override
  public String scheduleString(Locale pLocale) {
    return toString();
  }

  @Override
  public String toString() {
    return "every " + mCount + " " + (mCount == 1 ? mUnit.substring(0, mUnit.length() - 1) : mUnit);
  }
}
