/*
 * Stand-in for the host framework's parser of schedule texts: a text is given to the registered
 * schedule factories, the last registered first, and the first that can parse it makes the
 * schedule; a text that none of them claims is read as a PeriodicSchedule ("every 10 minutes").
 */
package atg.service.scheduler;

import atg.nucleus.PropertyValueParseException;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SchedulePropertyValueParser {
  /** The registered schedule factories, in the order of their registration. */
  public static final Set<ScheduleFactory> sRegisteredScheduleTypes =
      Collections.synchronizedSet(new LinkedHashSet<ScheduleFactory>());

  private static final SchedulePropertyValueParser sInstance = new SchedulePropertyValueParser();

  public static SchedulePropertyValueParser getInstance() {
    return sInstance;
  }

  /** Registers the factory; registering one that is registered already changes nothing. */
  public static void registerSchedule(ScheduleFactory pFactory) {
    if (pFactory != null)
      sRegisteredScheduleTypes.add(pFactory);
  }

  /**
   * The schedule that the text describes; null for a null or blank text.
   *
   * @param pType the type asked for, which must be Schedule (or a supertype of it)
   * @throws PropertyValueParseException when no kind of schedule can parse the text, or the
   *     factory that claims it fails
   */
  public Object parsePropertyValue(String pValue, Class<?> pType) throws PropertyValueParseException {
    if (pType != null && !pType.isAssignableFrom(Schedule.class))
      throw new PropertyValueParseException("Only schedules are parsed here, not " + pType.getName());
    if (pValue == null || pValue.trim().isEmpty())
      return null;
    Locale locale = LangLicense.getLicensedDefault();
    List<ScheduleFactory> factories;
    synchronized (sRegisteredScheduleTypes) {
      factories = new ArrayList<ScheduleFactory>(sRegisteredScheduleTypes);
    }
    Collections.reverse(factories);
    for (ScheduleFactory factory : factories) {
      if (!factory.canParse(pValue, locale))
        continue;
      try {
        Schedule schedule = factory.createSchedule(pValue, locale);
        if (schedule == null)
          throw new PropertyValueParseException("No schedule made of \"" + pValue + "\"");
        return schedule;
      } catch (RuntimeException e) {
        throw new PropertyValueParseException("Can't parse schedule \"" + pValue + "\": " + e, e);
      }
    }
    // A text in the framework's "calendar ..." form is read by the framework's own parser as a
    // calendar schedule. Here it fails with a PropertyValueParseException unless a registered
    // factory claims it.
    Schedule schedule = PeriodicSchedule.parse(pValue);
    if (schedule == null)
      throw new PropertyValueParseException("Can't parse schedule \"" + pValue + "\"");
    return schedule;
  }
}
