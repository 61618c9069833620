/*
 * Stand-in for the host framework's maker of a kind of schedule from its text: registered with
 * SchedulePropertyValueParser, it is asked for every schedule text that it says it can parse.
 */
package atg.service.scheduler;

import atg.nucleus.PropertyValueParseException;

import java.util.Locale;

public interface ScheduleFactory {
  /** True when the text is a schedule of this factory's kind. */
  boolean canParse(String pString, Locale pLocale);

  /** The schedule that the text describes. */
  Schedule createSchedule(String pString, Locale pLocale) throws PropertyValueParseException;
}
