/*
 * Holds one synchronization task schedule and turns it into run times. A schedule is a one-off
 * run, a repeat every N minutes, hours or days, or a repeat on listed weekdays; minute and hour
 * repeats may be limited to a daily time window, and any repeat can end after N runs or at a date.
 * parse fills the fields from one of three text forms, scheduleString writes the ISO form that
 * parse reads back, and scheduleString(Locale) builds readable text from the service's message
 * bundles. getNextJobTime, required by the scheduler's Schedule interface, works out the next run
 * from the clock and these fields, then caps it with getRealEndTime. The service also receives
 * warnings and debug output, so parse needs it set; the string constructor assigns it before
 * parsing.
 */
package atg.searchadmin.schedule;

import atg.searchadmin.utils.LocalizationHelper;
import atg.service.scheduler.Schedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serializable, so every field below, including the service reference, is part of the serialized
 * state.
 */
public class SynchronizationTaskSchedule implements Schedule, Serializable {

    public static final String CLASS_VERSION
            = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/schedule/SynchronizationTaskSchedule.java#2 $$Change: 768601 $";
    
    private static final long serialVersionUID = -4950931080054738059L;

    /**
     * First token of the oldest, purely numeric form, which parse splits on spaces.
     */
    public static final String SEARCHADMIN_SIGNATURE = "searchadmin";
    /**
     * First token of the text form whose dates use the US "MM/dd/yyyy h:mm a" shape.
     */
    public static final String SEARCHADMIN_PREFIX = "index";
    /**
     * First token of the ISO form; scheduleString always writes this prefix followed by one space.
     */
    public static final String SEARCHADMIN_SCHEDULE_PREFIX = SEARCHADMIN_SIGNATURE + ":";
    public static final String DEFAULT_SIGNATURE = "manual";

    /**
     * The ordinals line up with Calendar.DAY_OF_WEEK values (SUNDAY = 1 through SATURDAY = 7), so
     * a stored day number indexes values() directly and name() gives the token written into
     * schedule strings. Ordinal 0 is the fallback for unknown names.
     */
    private static enum DayOfWeek {
        unknown, sun, mon, tue, wed, thu, fri, sat
    }

    /**
     * Used with matches(), so it accepts a single digit only; "7" passes, while "12" and "mon" do
     * not.
     */
    private static final Pattern digPattern = Pattern.compile("\\d");

    /**
     * US 12-hour masks used to read the "index" form, with the JVM's default time zone.
     */
    private static final String DEFAULT_DATE_TIME_MASK = "MM/dd/yyyy h:mm a";
    private static final String DEFAULT_TIME_MASK = "h:mm a";
    private static final String ISO8601_DATE_MASK = "yyyy-MM-dd";
    /**
     * The quoted 'Z' is only literal text, so it is pairing these masks with the GMT zone that
     * makes the values UTC; the *_LOCAL masks leave out the Z.
     */
    private static final String ISO8601_TIME_LOCAL_MASK = "'T'HH:mm:ss";
    private static final String ISO8601_TIME_MASK = "'T'HH:mm:ss'Z'";
    private static final String ISO8601_DATETIME_LOCAL_MASK = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String ISO8601_DATETIME_MASK = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
    private static final Locale DEFAULT_LOCALE = Locale.US;

    private static final String BUNDLE_ONCE = "SynchronizationTaskSchedule.once";
    private static final String BUNDLE_EVERY_NO_END = "SynchronizationTaskSchedule.every.no_end";
    private static final String BUNDLE_EVERY_WITH_END = "SynchronizationTaskSchedule.every.with_end";
    private static final String BUNDLE_EVERY_BETWEEN_NO_END = "SynchronizationTaskSchedule.every_between.no_end";
    private static final String BUNDLE_EVERY_BETWEEN_WITH_END = "SynchronizationTaskSchedule.every_between.with_end";
    private static final String BUNDLE_MINUTE = "SynchronizationTaskSchedule.minute";
    private static final String BUNDLE_MINUTES = "SynchronizationTaskSchedule.minutes";
    private static final String BUNDLE_HOUR = "SynchronizationTaskSchedule.hour";
    private static final String BUNDLE_HOURS = "SynchronizationTaskSchedule.hours";
    private static final String BUNDLE_DAY = "SynchronizationTaskSchedule.day";
    private static final String BUNDLE_DAYS = "SynchronizationTaskSchedule.days";
    private static final String BUNDLE_BETWEEN = "SynchronizationTaskSchedule.between";
    private static final String BUNDLE_OCCURRENCES = "SynchronizationTaskSchedule.occurrences";
    private static final String BUNDLE_UNTIL = "SynchronizationTaskSchedule.until";
    /**
     * Message keys indexed by Calendar day number, e.g. 2 gives the Monday key; slot 0 is null to
     * match the unknown ordinal.
     */
    public static final String[] DOW_ARRAY
            = {null, "day_of_week.sunday", "day_of_week.monday", "day_of_week.tuesday", "day_of_week.wednesday", "day_of_week.thursday", "day_of_week.friday", "day_of_week.saturday"};

    // Words used in the schedule string(s) 
    private static final String STRING_ONCE = "once";
    private static final String STRING_EVERY = "every";
    private static final String STRING_BETWEEN = "between";
    private static final String STRING_AND = "and";
    private static final String STRING_AT = "at";
    private static final String STRING_SINCE = "since";
    /**
     * Indexed by timePeriod - 1, so MINUTES (1) gives "minutes" and DAYS (3) gives "days".
     */
    private static final String[] TIME_PERIOD = {"minutes", "hours", "days"};
    private static final String STRING_FOR = "for";
    private static final String STRING_OCCURRENCES = "occurrences";
    private static final String STRING_END_AFTER_DATE = "until";
    private static final String DAY_OF_WEEK_SEPARATOR = ",";

    // End options & flags
    private static final int NO_END = 0;
    /**
     * Values of mEndSchedule: NO_END repeats forever, AFTER stops after mAfterNOccurrences runs,
     * and AFTER_END stops at mAfterEndDateTime.
     */
    private static final int AFTER = 1;
    private static final int AFTER_END = 2;
    private static final int DEFAULT_END = NO_END;

    // schedule types
    private static final int ONCE = 1;
    /**
     * Values of mScheduleValue. The numbers differ from the type codes of the old numeric form,
     * which setIntervalFromOldFormat translates.
     */
    private static final int INTERVAL = 2;
    private static final int WEEKLY = 3;
    private static final int DEFAULT_PERIOD_TYPE = WEEKLY;
    public static final int DEFAULT_PERIOD = 1;

    // followings are values of timePeriod
    private static final int MINUTES = 1;
    /**
     * Units start at 1 so that they can index both INTERVALS and, after subtracting one,
     * TIME_PERIOD.
     */
    private static final int HOURS = 2;
    private static final int DAYS = 3;
    public static final int DEFAULT_INTERVAL = HOURS;

    /**
     * Unit words as captured by the every patterns, which accept both singular and plural; any
     * other captured word is read as days.
     */
    private static final String SCHEDULE_TIME_PEROID_MINUTES = "minutes";
    private static final String SCHEDULE_TIME_PEROID_MINUTE = "minute";
    private static final String SCHEDULE_TIME_PEROID_HOURS = "hours";
    private static final String SCHEDULE_TIME_PEROID_HOUR = "hour";

    /**
     * Milliseconds per unit; 1000 * 60 gives 60,000 ms per minute.
     */
    private static final long MINUTE_PERIOD = 1000 * 60;
    private static final long HALF_HOUR_PERIOD = MINUTE_PERIOD * 30;
    private static final long HOUR_PERIOD = MINUTE_PERIOD * 60;
    private static final long DAY_PERIOD = HOUR_PERIOD * 24;
    /**
     * Indexed by timePeriod, with slot 0 unused. Every 15 minutes is 15 * INTERVALS[MINUTES] =
     * 900,000 ms.
     */
    private static final long[] INTERVALS = {0, MINUTE_PERIOD, HOUR_PERIOD, DAY_PERIOD};

    /**
     * Number of units between runs of an INTERVAL schedule, such as the 30 in "every 30 minutes".
     */
    private int mPeriod = DEFAULT_PERIOD;
    // values MINUTES;HOURS;DAYS
    private int mTimePeriod = DEFAULT_INTERVAL;
    /**
     * Set to false when parse rejects its input; both scheduleString methods then return an empty
     * string.
     */
    private boolean mScheduled = true;

    /**
     * One of ONCE, INTERVAL or WEEKLY; WEEKLY by default.
     */
    private int mScheduleValue = DEFAULT_PERIOD_TYPE;
    /**
     * Anchor of every schedule: the one-off run time, and the moment that interval and weekly runs
     * line up with.
     */
    private Date mStartDateTime;
    /**
     * Calendar day numbers, 1 = Sunday through 7 = Saturday, read only by WEEKLY schedules.
     */
    private int[] mDaysOfWeek = new int[0];
    private int mEndSchedule = DEFAULT_END;
    /**
     * Run count used only when mEndSchedule is AFTER.
     */
    private int mAfterNOccurrences = 0;
    private Date mAfterEndDateTime;
    /**
     * Daily window bounds, parsed from a time with no date, so getTime() is the offset from
     * midnight on the first day of 1970 in the parser's zone; "T08:00:00Z" read in GMT gives
     * 28,800,000. They are compared against getTimeOnly values of candidate run times.
     */
    private Date mBetweenStart = null;
    private Date mBetweenEnd = null;
    /**
     * Raw schedule text. The string constructor stores it before parsing; parse clears it on
     * rejected input and sets it again only in the old numeric branch.
     */
    private String mSchedule;
    /**
     * Supplies logging and localized messages; parse and scheduleString(Locale) call it directly.
     */
    private SynchronizationTaskScheduleService mService;

    public SynchronizationTaskScheduleService getService() {
        return mService;
    }

    public Date getAfterEndDateTime() {
        return mAfterEndDateTime;
    }

    public void setAfterEndDateTime(Date pAfterEndDateTime) {
        mAfterEndDateTime = pAfterEndDateTime;
    }

    public int getAfterNOccurrences() {
        return mAfterNOccurrences;
    }

    public void setAfterNOccurrences(int pAfterNOccurrences) {
        mAfterNOccurrences = pAfterNOccurrences;
    }

    /*
     * Getter for property mEndSchedule
     */
    public int getEndSchedule() {
        return mEndSchedule;
    }

    /*
     * Setter for property mEndSchedule
     */
    public void setEndSchedule(int pEndSchedule) {
        mEndSchedule = pEndSchedule;
    }

    //week day
    public int[] getDaysOfWeek() {
        return mDaysOfWeek;
    }

    /**
     * Stores the caller's array reference as given; entries are Calendar day numbers.
     */
    public void setDaysOfWeek(int[] pDaysOfWeek) {
        mDaysOfWeek = pDaysOfWeek;
    }

    /*
     * Getter for property mBetweenStart
     */
    public Date getBetweenStart() {
        return mBetweenStart;
    }

    /*
     * Setter for property mBetweenStart
     */
    public void setBetweenStart(Date pBetweenStart) {
        mBetweenStart = pBetweenStart;
    }

    /*
     * Getter for property mBetweenEnd
     */
    public Date getBetweenEnd() {
        return mBetweenEnd;
    }

    /*
     * Setter for property mBetweenEnd
     */
    public void setBetweenEnd(Date pBetweenEnd) {
        mBetweenEnd = pBetweenEnd;
    }

    /**
     * Builds a new SimpleDateFormat on each call, since that class keeps mutable parse state. A
     * null locale falls back to US, and a null zone keeps the JVM default.
     */
    private static DateFormat getDateFormat(String pMask, TimeZone pTimeZone, Locale pLocale) {
        DateFormat df = new SimpleDateFormat(pMask, (pLocale == null) ? DEFAULT_LOCALE : pLocale);
        if (pTimeZone != null) {
            df.setTimeZone(pTimeZone);
        }
        return df;
    }

    /**
     * Formatter for the ISO date-times that scheduleString writes and the "searchadmin:" parse
     * branch reads, in GMT with a trailing Z.
     */
    public static DateFormat getISODateTimeFormat() {
        return SynchronizationTaskSchedule.getDateFormat(ISO8601_DATETIME_MASK,
                                                         GMT_TIME_ZONE, DEFAULT_LOCALE);
    }

    /**
     * Time-only counterpart used for the between window, e.g. "T08:00:00Z".
     */
    public static DateFormat getISOTimeFormat() {
        return SynchronizationTaskSchedule.getDateFormat(ISO8601_TIME_MASK,
                                                         GMT_TIME_ZONE, DEFAULT_LOCALE);
    }

    /**
     * pGmtTimeZone chooses GMT over the JVM zone, and pZulu chooses whether a literal Z ends the
     * mask.
     */
    public static DateFormat getISODateTimeFormat(boolean pGmtTimeZone, boolean pZulu) {
        return SynchronizationTaskSchedule.getDateFormat(pZulu ? ISO8601_DATETIME_MASK : ISO8601_DATETIME_LOCAL_MASK,
                                                         pGmtTimeZone ? GMT_TIME_ZONE : null, DEFAULT_LOCALE);
    }

    public static DateFormat getISOTimeFormat(boolean pGmtTimeZone, boolean pZulu) {
        return SynchronizationTaskSchedule.getDateFormat(pZulu ? ISO8601_TIME_MASK : ISO8601_TIME_LOCAL_MASK,
                                                         pGmtTimeZone ? GMT_TIME_ZONE : null, DEFAULT_LOCALE);
    }

    /**
     * Lazily defaults to the current instant and keeps it, so later calls return the same value
     * until clean or a setter clears it.
     */
    public Date getStartDateTime() {
        if (mStartDateTime == null) {
            mStartDateTime = new Date();
        }
        return mStartDateTime;
    }

    public void setStartDateTime(Date pStartDateTime) {
        mStartDateTime = pStartDateTime;
    }

    public int getScheduleValue() {
        return mScheduleValue;
    }

    public void setScheduleValue(int pScheduleValue) {
        mScheduleValue = pScheduleValue;
    }

    public boolean isScheduled() {
        return mScheduled;
    }

    public void setScheduled(boolean pScheduled) {
        mScheduled = pScheduled;
    }

    /*
     * Getter for property mSchedule
     */
    public String getSchedule() {
        return mSchedule;
    }

    /*
     * Setter for property mSchedule
     */
    public void setSchedule(String pSchedule) {
        mSchedule = pSchedule;
    }

    /*
     * Getter for property mPeriod
     */
    public int getPeriod() {
        return mPeriod;
    }

    /*
     * Setter for property mPeriod
     */
    public void setPeriod(int pPeriod) {
        mPeriod = pPeriod;
    }

    /*
     * Getter for property mTimePeriod
     */
    public int getTimePeriod() {
        return mTimePeriod;
    }

    /*
     * Setter for property mTimePeriod
     */
    public void setTimePeriod(int pTimePeriod) {
        mTimePeriod = pTimePeriod;
    }

    /**
     * Leaves every field at its default, so the instance stays scheduled as a weekly run with no
     * days until its setters or parse are called.
     */
    protected SynchronizationTaskSchedule(SynchronizationTaskScheduleService pService) {
        mService = pService;
    }

    /**
     * The service is assigned before parse because parse may log through it; a rejected string
     * leaves mSchedule null and mScheduled false.
     */
    protected SynchronizationTaskSchedule(String pSchedule, Locale pLocale,
                                          SynchronizationTaskScheduleService pService) {
        mSchedule = pSchedule;
        mService = pService;
        parse(pSchedule);
    }

    /**
     * Puts every timing field back to its default; mSchedule and the service are left as they are.
     * setEndSchedule(0) is NO_END.
     */
    public void clean() {
        setScheduled(true);
        setAfterEndDateTime(null);
        setAfterNOccurrences(0);
        setDaysOfWeek(new int[0]);
        setEndSchedule(0);
        setStartDateTime(null);
        setScheduleValue(DEFAULT_PERIOD_TYPE);
        setPeriod(DEFAULT_PERIOD);
        setTimePeriod(DEFAULT_INTERVAL);
        setBetweenStart(null);
        setBetweenEnd(null);
    }

    /**
     * Writes the ISO form that parse's "searchadmin:" branch reads back, such as "searchadmin:
     * every 2 hours between T08:00:00Z and T17:00:00Z since <ISO date-time> for 5 occurrences".
     * Dates are in GMT, and only the clauses that apply are written.
     */
    public String scheduleString() {

        if (!isScheduled()) {
            return "";
        }
        DateFormat isoDateTimeFormat = getISODateTimeFormat();
        DateFormat isoTimeFormat = getISOTimeFormat();

        StringBuilder buff = new StringBuilder();
        buff.append(SEARCHADMIN_SCHEDULE_PREFIX).append(' ');
        if (ONCE == getScheduleValue()) {
            buff.append(STRING_ONCE).append(' ').append(STRING_AT).append(' ');
            buff.append(isoDateTimeFormat.format(getStartDateTime()));
        } else {
            buff.append(STRING_EVERY).append(' ');
            if (WEEKLY == getScheduleValue()) {
                for (int i = 0; i < getDaysOfWeek().length; i++) {
                    // Each day number becomes its enum name through DayOfWeek.values(), so days
                    // {2, 4} are written as "mon,wed".
                    buff.append(DayOfWeek.values()[getDaysOfWeek()[i]].toString());
                    if (i < (getDaysOfWeek().length - 1)) {
                        buff.append(DAY_OF_WEEK_SEPARATOR);
                    }
                }
                // Trailing space separates the day list from the "since" clause.
                buff.append(' ');
            } else {
                // Period 30 with MINUTES writes "30 minutes ".
                buff.append(getPeriod()).append(' ').append(TIME_PERIOD[getTimePeriod() - 1])
                        .append(' ');
                // The window is written for minute and hour intervals only; day intervals never
                // get one.
                if ((getTimePeriod() != DAYS) && isBetweenEnabled()) {
                    buff.append(STRING_BETWEEN).append(" ").append(isoTimeFormat.format(getBetweenStart())).append(" ").append(STRING_AND).append(" ").append(isoTimeFormat.format(getBetweenEnd())).append(" ");
                    if (mService.isLoggingDebug()) {
                        mService.vlogDebug("SynchronizationTaskSchedule.scheduleString, format: betweenStart, from: {0}, to: {1}", new Object[]{getBetweenStart(),
                            isoTimeFormat.format(getBetweenStart())});
                        mService.vlogDebug("SynchronizationTaskSchedule.scheduleString, format: betweenEnd, from: {0}, to: {1}", new Object[]{getBetweenEnd(),
                            isoTimeFormat.format(getBetweenEnd())});
                    }
                }
            }
            buff.append(STRING_SINCE).append(' ');
            buff.append(isoDateTimeFormat.format(getStartDateTime()));
            // At most one end clause is written; NO_END adds nothing.
            if (getEndSchedule() == AFTER) {
                buff.append(" ").append(STRING_FOR).append(" ").append(getAfterNOccurrences()).
                        append(" ").append(STRING_OCCURRENCES);
            } else if (getEndSchedule() == AFTER_END) {
                buff.append(" ").append(STRING_END_AFTER_DATE).append(" ").append(isoDateTimeFormat.format(getAfterEndDateTime()));
            }
        }

        return buff.toString();
    }

    /**
     * Builds readable text by filling one of the bundle templates with localized parts. Any
     * MissingResourceException thrown along the way makes it return the ISO form instead.
     */
    public String scheduleString(Locale pLocale) {

        if (!isScheduled()) {
            return "";
        }
        try {
            // Date & time format
            DateFormat dateFormat = getDateFormat(LocalizationHelper.getInstance().getDateTimePattern(), null,
                                                  pLocale);
            // Window times are printed in GMT, the same zone the ISO parse reads them in, so
            // "T08:00:00Z" is shown as 8:00 in the locale's time pattern.
            DateFormat timeFormat = getDateFormat(LocalizationHelper.getInstance().getTimePattern(), TimeZone.getTimeZone("GMT"),
                                                  pLocale);
            NumberFormat numberFormat = LocalizationHelper.getInstance().getNumberFormat();

            // The start date uses the JVM's default zone, unlike the window times.
            String startDate = dateFormat.format(this.getStartDateTime());
            String schedule = null;

            if (getScheduleValue() == ONCE) {
                schedule = mService.getMessagesResourcesConfigurator().
                        getMessageFromBundle(pLocale, BUNDLE_ONCE, startDate);
            } else {
                String period = null;
                String between = null;
                String endTime = null;

                if (getScheduleValue() == WEEKLY) {
                    // Each localized day name is preceded by a space and separated by a comma, so
                    // days {2, 4} give " <Monday text>, <Wednesday text>".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < getDaysOfWeek().length; i++) {
                        if (i > 0) {
                            sb.append(DAY_OF_WEEK_SEPARATOR);
                        }
                        sb.append(" ").append(
                                mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                                 DOW_ARRAY[getDaysOfWeek()[i]]));
                    }
                    period = sb.toString();
                } else {
                    // A period of 1 uses the singular key with no number, while a larger period
                    // passes the formatted count; a period below 1 leaves period null.
                    int periodInt = getPeriod();
                    if (periodInt == 1) {
                        period = mService.getMessagesResourcesConfigurator().
                                getMessageFromBundle(pLocale, (getTimePeriod() == MINUTES) ?
                                                              BUNDLE_MINUTE : ((getTimePeriod() == HOURS) ?
                                                                               BUNDLE_HOUR : BUNDLE_DAY));
                    } else if (periodInt > 1) {
                        period = mService.getMessagesResourcesConfigurator().
                                getMessageFromBundle(pLocale, (getTimePeriod() == MINUTES) ?
                                                              BUNDLE_MINUTES : ((getTimePeriod() == HOURS) ?
                                                                                BUNDLE_HOURS : BUNDLE_DAYS),
                                                     numberFormat.format(periodInt));
                    }

                    // Same rule as the ISO form: no window for day intervals.
                    if ((getTimePeriod() != DAYS) && isBetweenEnabled()) {
                        between = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale, BUNDLE_BETWEEN,
                                                                                                   timeFormat.format(getBetweenStart()),
                                                                                                   timeFormat.format(getBetweenEnd()));
                    }
                }

                if (getEndSchedule() == AFTER) {
                    endTime = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                               BUNDLE_OCCURRENCES, numberFormat.
                            format(getAfterNOccurrences()));
                } else if (getEndSchedule() == AFTER_END) {
                    endTime = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                               BUNDLE_UNTIL, dateFormat.format(
                                    getAfterEndDateTime()));
                }
                // Chooses among four templates, depending on whether a window part and an end part
                // exist; their argument orders differ, with period first and the end part last.
                if (between == null) {
                    if (endTime == null) {
                        schedule = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                                    BUNDLE_EVERY_NO_END, period, startDate);
                    } else {
                        schedule = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                                    BUNDLE_EVERY_WITH_END, period, startDate, endTime);
                    }
                } else if (endTime == null) {
                    schedule = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                                BUNDLE_EVERY_BETWEEN_NO_END, period, between, startDate);
                } else {
                    schedule = mService.getMessagesResourcesConfigurator().getMessageFromBundle(pLocale,
                                                                                                BUNDLE_EVERY_BETWEEN_WITH_END, period, between, startDate, endTime);
                }
            }
            return schedule;
        } catch (MissingResourceException e) {
            return scheduleString();
        }
    }

    /**
     * Picks a reader by the text before the first space. Fields are not reset first, so any value
     * the string does not set keeps its earlier value; call clean beforehand for a fresh parse.
     */
    public void parse(String pSchedule) {
        if (pSchedule == null || "".equals(pSchedule.trim())) {
            setSchedule(null);
            setScheduled(false);
        }
        else {
            int index = pSchedule.indexOf(' ');
            // No space at all (-1) or a leading space (0) leaves no command token, so the string
            // is rejected.
            if (index < 1) {
                setSchedule(null);
                setScheduled(false);
            } else {
                String cmd = pSchedule.substring(0, index);
                // The prefix is compared ignoring case, but the patterns are matched exactly,
                // including the lowercase keywords; a string that fails both patterns changes
                // nothing.
                if (cmd.equalsIgnoreCase(SEARCHADMIN_SCHEDULE_PREFIX)) {
                    parseNewFormat(pSchedule, SCHEDULE_ONCE_PATTERN_NEW, SCHEDULE_EVERY_PATTERN_NEW,
                                   getISODateTimeFormat(), getISOTimeFormat());
                } else if (cmd.equalsIgnoreCase(SEARCHADMIN_PREFIX)) {
                    // The "index" form uses US 12-hour masks in the JVM's default zone for both
                    // dates and window times.
                    parseNewFormat(pSchedule, SCHEDULE_ONCE_PATTERN, SCHEDULE_EVERY_PATTERN,
                                   getDateFormat(DEFAULT_DATE_TIME_MASK,
                                                 null, null),
                                   getDateFormat(DEFAULT_TIME_MASK,
                                                 null, null));
                } else if (cmd.equalsIgnoreCase(SEARCHADMIN_SIGNATURE)) {
                    // Old numeric layout: type code, start millis or "null", end millis or "null",
                    // end option, an occurrence count only when the option is AFTER, then up to
                    // seven day numbers. For "searchadmin 5 <millis> null 0 2 4", val[3] is 0, so
                    // the days are read from index 4 and become {2, 4}.
                    String[] val = pSchedule.substring(index + 1).trim().split(" ");
                    // schedule type
                    setScheduleValue(setIntervalFromOldFormat(Integer.parseInt(val[0])));
                    //start date
                    long startDateTime;
                    if (val[1].equals("null")) {
                        setStartDateTime(new Date());
                    } else {
                        startDateTime = Long.parseLong(val[1]);
                        Date date = new Date();
                        date.setTime(startDateTime);
                        setStartDateTime(date);
                    }
                    //end date
                    if (val[2].equals("null")) {
                        setAfterEndDateTime(new Date());
                    } else {
                        startDateTime = Long.parseLong(val[2]);
                        Date date = new Date();
                        date.setTime(startDateTime);
                        setAfterEndDateTime(date);
                    }
                    //end schedule
                    setEndSchedule(Integer.parseInt(val[3]));

                    // With AFTER, val[4] holds the count, so day numbers start at index 5;
                    // otherwise they start at 4. Either way the window covers at most seven
                    // entries.
                    int beginStep = 5;
                    int endStep = 12;
                    if (getEndSchedule() == AFTER) {
                        setAfterNOccurrences(Integer.parseInt(val[4]));
                    } else {
                        beginStep = 4;
                        endStep = 11;
                    }

                    List<String> testDaysOfWeek = new ArrayList<>();

                    for (int i = beginStep; i < endStep; i++) {
                        // The length check lets fewer than seven day numbers be given, or none at
                        // all.
                        if (i<val.length && val[i] != null) {
                            testDaysOfWeek.add(val[i]);
                        }
                    }
                    int[] test = new int[testDaysOfWeek.size()];
                    for (int i = 0; i < testDaysOfWeek.size(); i++) {
                        test[i] = Integer.parseInt(testDaysOfWeek.get(i));
                    }
                    setDaysOfWeek(test);

                    // Only this branch stores the text it parsed; the other two keep whatever
                    // mSchedule already held.
                    setSchedule(pSchedule);
                } else {
                    // An unknown first token is rejected just like empty input.
                    setSchedule(null);
                    setScheduled(false);
                }
            }
        }
    }

    // value conversion from OLD format (searchadmin)
    private int setIntervalFromOldFormat(int pScheduleType) {
        // Translates old type codes 1 to 7 into ONCE, INTERVAL or WEEKLY, setting the fixed period
        // for interval codes; code 2, for example, becomes every 30 minutes. Codes outside 1 to 7
        // return 0 and set nothing else.
        int scheduleNewType = 0;
        switch (pScheduleType) {
            case 1:
                scheduleNewType = 1;
                break; // ONCE
            case 2:
                this.setPeriod(30);
                this.setTimePeriod(MINUTES);
                scheduleNewType = 2;
                break; // every 30 minutes
            case 3:
                this.setPeriod(1);
                this.setTimePeriod(HOURS);
                scheduleNewType = 2;
                break; // every hour
            case 4:
                this.setPeriod(1);
                this.setTimePeriod(DAYS);
                scheduleNewType = 2;
                break; // every day
            case 5:
                scheduleNewType = 3;
                break; // weekly
            case 6:
                this.setPeriod(5);
                this.setTimePeriod(MINUTES);
                scheduleNewType = 2;
                break; // every 5 minutes
            case 7:
                this.setPeriod(15);
                this.setTimePeriod(MINUTES);
                scheduleNewType = 2;
                break; // every 15 minutes
        }
        return scheduleNewType;
    }

    // patterns
    private static final String TIME_PATTERN = "\\d?\\d:\\d\\d (?:AM|PM)";
    /**
     * Old-form time and date-time shapes, such as "9:05 PM" and "03/07/2015 9:05 PM", matching the
     * US masks.
     */
    private static final String DATE_PATTERN = "\\d\\d/\\d\\d/\\d\\d\\d\\d" + " " + TIME_PATTERN;
    private static final String TIME_ISO_PATTERN = "T\\d?\\d:\\d\\d:\\d\\dZ?";
    /**
     * ISO shape with a one- or two-digit hour and an optional Z; it is only a shape check, and the
     * DateFormat does the real parsing.
     */
    private static final String DATE_ISO_PATTERN = "\\d\\d\\d\\d-\\d\\d-\\d\\d" + TIME_ISO_PATTERN;
    /**
     * Days are lowercase names or single digits 0 to 7, as read by getIntValueOfDay.
     */
    private static final String DAYS_OF_WEEK_PATTERN = "(?:[0-7]|mon|tue|wed|thu|fri|sat|sun)";

    // regular expressions for old and new schedule formats
    private static final Pattern SCHEDULE_ONCE_PATTERN = Pattern.compile("index " + STRING_ONCE + " "
                                                                         + STRING_AT + " (" + DATE_PATTERN + ")");
    /**
     * Since matches() is used, the whole string must be the prefix, "once at" and one ISO
     * date-time.
     */
    private static final Pattern SCHEDULE_ONCE_PATTERN_NEW = Pattern.compile(SEARCHADMIN_SCHEDULE_PREFIX
                                                                             + " " + STRING_ONCE + " " + STRING_AT + " (" + DATE_ISO_PATTERN + ")");
    /**
     * After "every" comes either an optional count, a unit word and an optional "between ... and
     * ..." window (groups 1 to 4), or a comma-separated day list (group 5). A required "since"
     * date follows (group 6), then optionally either "until" a date (group 7) or "for N
     * occurrences" (group 8).
     */
    private static final Pattern SCHEDULE_EVERY_PATTERN = Pattern.compile("index " + STRING_EVERY + " (?:(?:" //every
            + "(\\d*) )?" // time period
            + "(days?|hours?|minutes?)" // time interval (minutes / hours / days)
            + "(?: " + STRING_BETWEEN + " (" + TIME_PATTERN + ") " + STRING_AND + " (" + TIME_PATTERN + "))?" // between or nothing
            + "|(" + DAYS_OF_WEEK_PATTERN + "(?:," + DAYS_OF_WEEK_PATTERN + ")*))" // dow or nothing
            + " " + STRING_SINCE + " (" + DATE_PATTERN + ")" // since
            + "(?: " + STRING_END_AFTER_DATE + " (" + DATE_PATTERN + ")" // end date or
            + "| " + STRING_FOR + " (\\d+) " + STRING_OCCURRENCES + ")?");
    /**
     * Same group layout as the old every pattern, with ISO times and dates, so the GROUP_* indexes
     * serve both.
     */
    private static final Pattern SCHEDULE_EVERY_PATTERN_NEW = Pattern.compile(SEARCHADMIN_SCHEDULE_PREFIX
                                                                              + " " + STRING_EVERY + " (?:(?:" //every
            + "(\\d*) )?" // time period
            + "(days?|hours?|minutes?)" // time interval (minutes / hours / days)
            + "(?: " + STRING_BETWEEN + " (" + TIME_ISO_PATTERN + ") " + STRING_AND + " (" + TIME_ISO_PATTERN + "))?" // between or nothing
            + "|(" + DAYS_OF_WEEK_PATTERN + "(?:," + DAYS_OF_WEEK_PATTERN + ")*))" // dow or nothing
            + " " + STRING_SINCE + " (" + DATE_ISO_PATTERN + ")" // since
            + "(?: " + STRING_END_AFTER_DATE + " (" + DATE_ISO_PATTERN + ")" // end date or
            + "| " + STRING_FOR + " (\\d+) " + STRING_OCCURRENCES + ")?");

    // group indexes
    private static final int GROUP_EVERY = 1;
    /**
     * Capture group numbers in both every patterns; only one branch's groups are non-null after a
     * match.
     */
    private static final int GROUP_INTERVAL = 2;
    private static final int GROUP_BETWEEN_START = 3;
    private static final int GROUP_BETWEEN_END = 4;
    private static final int GROUP_DOW = 5;
    private static final int GROUP_SINCE = 6;
    private static final int GROUP_UNTIL = 7;
    private static final int GROUP_OCCURRENCES = 8;

    /**
     * Parses a schedule string with the given "once" and "every" patterns and date/time formats.
     *
     * @param pSchedule
     */
    private void parseNewFormat(String pSchedule, Pattern pOncePattern, Pattern pEveryPattern,
                                DateFormat pDateTimeFormat, DateFormat pTimeFormat) {
        // Tries the once pattern, then the every pattern; if neither matches, no field changes. A
        // date that fits the pattern but fails to parse is logged as a warning, and its field
        // keeps its earlier value.
        Matcher matcher = pOncePattern.matcher(pSchedule);
        if (matcher.matches()) {
            setScheduleValue(ONCE);
            try {
                setStartDateTime(pDateTimeFormat.parse(matcher.group(1)));
            } catch (ParseException e) {
                if (mService.isLoggingWarning()) {
                    mService.logWarning(e);
                }
            }
        } else {
            matcher = pEveryPattern.matcher(pSchedule);
            if (matcher.matches()) {
                // The unit group is non-null only when the interval branch matched, which is how
                // interval and weekly are told apart.
                String timePeriod = matcher.group(GROUP_INTERVAL);
                if (timePeriod != null) { // every
                    setScheduleValue(INTERVAL);
                    // "minute(s)" maps to MINUTES and "hour(s)" to HOURS; anything else the
                    // pattern allows, that is "day" or "days", maps to DAYS.
                    int intTimePeriod = (timePeriod.equals(SCHEDULE_TIME_PEROID_MINUTES) || timePeriod.equals(SCHEDULE_TIME_PEROID_MINUTE)) ? MINUTES : ((timePeriod.equals(SCHEDULE_TIME_PEROID_HOURS) || timePeriod.equals(SCHEDULE_TIME_PEROID_HOUR)) ? HOURS : DAYS);
                    setTimePeriod(intTimePeriod);
                    // The count is optional, so "every hour" gives period 1.
                    String period = matcher.group(GROUP_EVERY);
                    if (period != null) {
                        setPeriod(Integer.parseInt(period));
                    } else {
                        setPeriod(1);
                    }
                    String betweenStartTime = matcher.group(GROUP_BETWEEN_START);
                    if (betweenStartTime != null) { // between
                        try {
                            setBetweenStart(pTimeFormat.parse(betweenStartTime));
                            this.mService.vlogDebug("SynchronizationTaskSchedule.parseNewFormat, parse: betweenStart, from: {0}, to: {1}", new Object[]{betweenStartTime,
                                getBetweenStart()});
                        } catch (ParseException e) {
                            if (mService.isLoggingWarning()) {
                                mService.logWarning(e);
                            }
                        }
                    }
                    String betweenEndTime = matcher.group(GROUP_BETWEEN_END);
                    if (betweenEndTime != null) { // and
                        try {
                            setBetweenEnd(pTimeFormat.parse(betweenEndTime));
                            this.mService.vlogDebug("SynchronizationTaskSchedule.parseNewFormat, parse: betweenEnd, from: {0}, to: {1}", new Object[]{betweenEndTime,
                                getBetweenEnd()});
                        } catch (ParseException e) {
                            if (mService.isLoggingWarning()) {
                                mService.logWarning(e);
                            }
                        }
                    }
                } else {
                    setScheduleValue(WEEKLY);
                    // Group 5 holds the whole list; "mon,3" splits into ["mon", "3"] and becomes
                    // {2, 3}.
                    String[] daysOfWeek = matcher.group(GROUP_DOW).split(DAY_OF_WEEK_SEPARATOR);
                    int[] intDaysOfWeek = new int[daysOfWeek.length];
                    for (int i = 0; i < daysOfWeek.length; i++) {
                        intDaysOfWeek[i] = getIntValueOfDay(daysOfWeek[i]);
                    }
                    setDaysOfWeek(intDaysOfWeek);
                }
                // The since date is required by the pattern, so a matched string always reaches
                // this point with group 6 set.
                try { // since
                    setStartDateTime(pDateTimeFormat.parse(matcher.group(GROUP_SINCE)));
                } catch (ParseException e1) {
                    if (mService.isLoggingWarning()) {
                        mService.logWarning(e1);
                    }
                }
                String endDate = matcher.group(GROUP_UNTIL); // until
                String endAfterOccur = matcher.group(GROUP_OCCURRENCES); // for ... occurrences
                // until and for-occurrences are alternatives in the pattern, so at most one of
                // them is non-null; with neither, mEndSchedule keeps its earlier value.
                if (endDate != null) {
                    setEndSchedule(AFTER_END);
                    try {
                        setAfterEndDateTime(pDateTimeFormat.parse(matcher.group(GROUP_UNTIL)));
                    } catch (ParseException e1) {
                        if (mService.isLoggingWarning()) {
                            mService.logWarning(e1);
                        }
                    }
                } else if (endAfterOccur != null) {
                    setEndSchedule(AFTER);
                    setAfterNOccurrences(Integer.parseInt(endAfterOccur));
                }
            }
        }
    }

    /**
     * A single digit is taken as the Calendar day number itself; a name goes through the enum, so
     * "mon" gives ordinal 2 = Calendar.MONDAY. valueOf is case-sensitive, and a name it rejects
     * gives 0.
     */
    private int getIntValueOfDay(String pDay) {
        if (digPattern.matcher(pDay).matches()) {
            return Integer.parseInt(pDay);
        } else {
            try {
                return DayOfWeek.valueOf(pDay).ordinal();
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Readable text in the US locale, falling back to the ISO form when a message is missing.
        return scheduleString(DEFAULT_LOCALE);
    }

    /**
     * Linear scan; the day arrays hold at most seven entries.
     */
    private static boolean hasArrayElement(int[] pArray, int pElement) {
        for (int i = 0; i < pArray.length; i++) {
            int v = pArray[i];
            if (v == pElement) {
                return true;
            }
        }
        return false;
    }

    /**
     * Midnight of the same day in the calendar's zone (the JVM default, from
     * Calendar.getInstance()). It overwrites the passed calendar's time, so callers must set that
     * calendar again before relying on its value.
     */
    private static long getDateOnly(long pMillis, Calendar pReusableCalendarInstance) {
        pReusableCalendarInstance.setTimeInMillis(pMillis);
        pReusableCalendarInstance.set(Calendar.HOUR_OF_DAY, 0);
        pReusableCalendarInstance.set(Calendar.MINUTE, 0);
        pReusableCalendarInstance.set(Calendar.SECOND, 0);
        pReusableCalendarInstance.set(Calendar.MILLISECOND, 0);
        return pReusableCalendarInstance.getTimeInMillis();
    }

    /**
     * Milliseconds since local midnight; 9:30 gives 34,200,000. This is the value compared with
     * the window bounds.
     */
    private static long getTimeOnly(long pMillis, Calendar pReusableCalendarInstance) {
        return (pMillis - getDateOnly(pMillis, pReusableCalendarInstance));
    }

    // returns -1 if should continue indefinitely
    private long getRealEndTime(long pStartTime) {
        // Gives the instant of the last allowed run, worked out from the start; getNextJobTime
        // drops any result after it. For ONCE that is the start itself, and AFTER_END uses the end
        // date. Only AFTER reaches the counting branches below.
        if (getScheduleValue() == ONCE) {
            return pStartTime;
        } else if (getEndSchedule() == NO_END) {
            return -1;
        } else if (getEndSchedule() == AFTER_END) {
            return getAfterEndDateTime().getTime();
        } else if (getScheduleValue() == WEEKLY) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(pStartTime);
            // Walks one day at a time from the start, counting only listed days. The walk stops
            // on the Nth matching day. With only Monday listed, N = 2 and a Monday 9:00 start, the
            // end is Monday 9:00 a week later.
            for (int i = 0; i < getAfterNOccurrences();) {
                if (hasArrayElement(getDaysOfWeek(), c.get(Calendar.DAY_OF_WEEK))) {
                    i++;
                }
                // Stops moving once the Nth day is reached, so c keeps that day's time of day.
                if (i < getAfterNOccurrences()) {
                    c.add(Calendar.DAY_OF_WEEK, 1);
                }
            }
            return c.getTimeInMillis();
        } else if (getTimePeriod() == DAYS) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(pStartTime);
            // The Nth run is (N-1) periods of days after the start. Daily, N = 3 from Monday 9:00
            // gives Wednesday 9:00.
            c.add(Calendar.DATE, (getAfterNOccurrences() - 1) * getPeriod());
            return c.getTimeInMillis();
        }
        else if (!isBetweenEnabled()) {
            // Every 15 minutes with N = 4 gives start + 15 * 60,000 * 3, that is 45 minutes after
            // the start.
            return pStartTime + (getPeriod() * INTERVALS[getTimePeriod()] * (getAfterNOccurrences() - 1));
        }
        else {
            // Counts only slots inside the window, as getNextJobTime does, and returns the Nth
            // counted slot.
            long time = pStartTime;
            Calendar c = Calendar.getInstance();
            // Slot spacing in milliseconds; every 2 hours gives 7,200,000.
            long period = getPeriod() * INTERVALS[getTimePeriod()];

            int i = 0;
            while (i < getAfterNOccurrences()) {

                long t = getTimeOnly(time, c);
                // When the window start is before its end, the window is inclusive within one day;
                // when it is after its end, the window wraps past midnight, so 22:00 to 06:00
                // accepts 23:00 and 05:00. Equal bounds never get here, since isBetweenEnabled is
                // then false.
                if ((getBetweenStart().before(getBetweenEnd()) && (t >= getBetweenStart().getTime())
                        && (t <= getBetweenEnd().getTime()))
                        || (getBetweenStart().after(getBetweenEnd())
                                && ((t >= getBetweenStart().getTime())
                                || (t <= getBetweenEnd().getTime())))) {
                    i++;
                    // Breaking here leaves time on the Nth counted slot instead of moving one
                    // period past it.
                    if (i == getAfterNOccurrences()) {
                        break;
                    }
                }
                time += period;
            }
            return time;
        }
    }

    /**
     * Ignores pLastOccurrenceTime: the result depends only on the current clock and the fields,
     * and is -1 when no further run is due.
     */
    @Override
    public long getNextJobTime(long pLastOccurrenceTime) {
        long nextTime = -1;
        long currentTime = System.currentTimeMillis();
        long startTime = getStartDateTime().getTime();

        if (getScheduleValue() == ONCE) {
            // A one-off run is returned only while it is still in the future.
            if (currentTime < startTime) {
                nextTime = startTime;
            } else {
                nextTime = -1;
            }
        }
        else if (getScheduleValue() == WEEKLY) {
            // Weekly: take the start's time of day, today if that moment is still ahead or
            // tomorrow otherwise, then move forward to the first listed day. With a 9:00 start,
            // Monday only, and now Tuesday 10:00, the candidate is Wednesday 9:00 and the scan
            // settles on next Monday 9:00.
            Calendar c = Calendar.getInstance();
            if (currentTime < startTime) {
                c.setTimeInMillis(startTime);
            } else {
                long currentDateOnly = getDateOnly(currentTime, c);
                long startTimeOnly = getTimeOnly(startTime, c);
                // Sets c again, because getDateOnly and getTimeOnly have just overwritten it.
                c.setTimeInMillis(currentDateOnly + startTimeOnly);
                // A run at exactly the current moment counts as passed, so the result is always
                // later than now.
                if ((currentTime - currentDateOnly) >= startTimeOnly) {
                    c.add(Calendar.DAY_OF_WEEK, 1);
                }
            }
            // Seven steps cover a whole week; with no listed days nextTime stays -1.
            for (int i = 0; i < 7; i++) {
                if (hasArrayElement(getDaysOfWeek(), c.get(Calendar.DAY_OF_WEEK))) {
                    nextTime = c.getTimeInMillis();
                    break;
                }
                c.add(Calendar.DAY_OF_WEEK, 1);
            }
        }
        else {
            Calendar rc = Calendar.getInstance();
            if (getTimePeriod() == DAYS) {
                if (currentTime < startTime) {
                    nextTime = startTime;
                } else {
                    // Today at the start's time of day, or tomorrow if that moment has already
                    // passed, moved on to a day a whole number of periods after the start. Day
                    // intervals never apply a between window.
                    nextTime = getDateOnly(currentTime, rc) + getTimeOnly(startTime, rc);
                    if (nextTime <= currentTime) {
                        rc.setTimeInMillis(nextTime);
                        rc.add(Calendar.DATE, 1);
                        nextTime = rc.getTimeInMillis();
                    }
                    if (getPeriod() > 1) {
                        // Counts whole days between the start's date and the candidate's date;
                        // rounding absorbs 23- and 25-hour days at daylight-saving changes. Every
                        // 3 days from Monday 9:00, with now Tuesday 10:00, gives Wednesday (days =
                        // 2, rest = 2), which moves 1 day on to Thursday 9:00.
                        long days = Math.round((double) (getDateOnly(nextTime, rc) - getDateOnly(startTime, rc)) / DAY_PERIOD);
                        int rest = (int) (days % getPeriod());
                        if (rest != 0) {
                            rc.setTimeInMillis(nextTime);
                            rc.add(Calendar.DATE, getPeriod() - rest);
                            nextTime = rc.getTimeInMillis();
                        }
                    }
                }
            }
            else {
                // Milliseconds per slot, e.g. 2 * 3,600,000 for every 2 hours.
                long period = (getPeriod() * INTERVALS[getTimePeriod()]);
                if (currentTime < startTime) {
                    nextTime = startTime;
                } else {
                    double interval = (currentTime - startTime);
                    // First slot strictly after now that is aligned to the start. A start at 8:00,
                    // every 2 hours, now 11:30: 3.5 hours / 2 hours rounds down to 1, plus 1 gives
                    // 2 periods, so 12:00. Now exactly 10:00 also gives 12:00.
                    nextTime = startTime + ((long) Math.floor(interval / period) + 1) * period;
                }

                // Walks forward one period at a time until a slot's time of day falls inside the
                // window. Rejected times of day are remembered, so once they start to repeat
                // without a hit, the walk ends with -1.
                if (isBetweenEnabled()) {
                    long verifyingTime = nextTime;
                    Set<Long> verifiedTimes = new HashSet<>();
                    nextTime = -1;
                    while (nextTime == -1) { // check '-between'
                        long t = getTimeOnly(verifyingTime, rc);
                        if (verifiedTimes.contains(t)) {
                            break; // end of period reached 
                        }
                        if ((getBetweenStart().before(getBetweenEnd()) && (t >= getBetweenStart().getTime())
                                && (t <= getBetweenEnd().getTime()))
                                || (getBetweenStart().after(getBetweenEnd())
                                && ((t >= getBetweenStart().getTime())
                                || (t <= getBetweenEnd().getTime())))) { // got time
                            nextTime = verifyingTime;
                        }
                        else {
                            verifiedTimes.add(t);
                            verifyingTime += period;
                        }
                    }
                }
            }
        }
        // Applies the end rule to any run found; -1 from getRealEndTime means no limit.
        if (nextTime > -1) { // get end schedule
            long realEndTime = getRealEndTime(startTime);
            if ((realEndTime > -1) && (nextTime > realEndTime)) {
                nextTime = -1; // end of schedule reached
            }
        }
        return nextTime;
    }

    @Override
    public boolean mustKnowFirstTime() {
        return true;
    }

    /**
     * True whenever any further run is due, so a one-off run still in the future also counts.
     */
    @Override
    public boolean isRepeating() {
        return (getNextJobTime(0) > -1);
    }

    /**
     * @return true if value of "Between" time is specified and non-empty
     */
    public boolean isBetweenEnabled() {
        // Equal bounds count as no window, e.g. T00:00:00Z and T00:00:00Z, as do missing bounds.
        if (getBetweenStart() == null || getBetweenEnd() == null) {
            return false;
        } else {
            return getBetweenStart().getTime() != getBetweenEnd().getTime();
        }
    }
}
