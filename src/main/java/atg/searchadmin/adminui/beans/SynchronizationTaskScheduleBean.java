package atg.searchadmin.adminui.beans;

import atg.searchadmin.schedule.SynchronizationTaskSchedule;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents the web form used for specifying time criteria of
 * synchronization task.
 * 
 */

public class SynchronizationTaskScheduleBean {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/SynchronizationTaskScheduleBean.java#2 $$Change: 768601 $";
    
    /**
     * A zero-length array has no elements to change, so this one instance can be shared by every
     * bean. It lets getDaysOfWeek return a non-null value.
     */
    private static final int[] EMPTY_ARRAY   = new int[0];

    /**
     * The period is kept as form text. saveTo parses it with Integer.parseInt, so non-numeric
     * input fails there with NumberFormatException.
     */
    private String             mPeriod       = Integer.toString(1);

    /**
     * Together with the period of "1", the default means once every month.
     */
    private int                mTimePeriod   = Calendar.MONTH;

    // controls whether a schedule occurs more than once and how often
    // (1 - once, 3 - weekly)
    private int                mScheduleValue = 3;

    // the weekdays when the task will be scheduled
    private int[]              mDaysOfWeek      = EMPTY_ARRAY;

    // indicates when the task will end:
    // 0 - never
    // 1 - at the the end of N occurrences
    // 2 - by date
    private int                mEndSchedule    = 0;

    // number of occurrences of the task
    private String             mAfterNOccurrences = Integer.toString(0);

    // the initial schedule date and time
    private String             mStartDateTime  = null;

    // the scheduled date and time for schedule end
    private String             mAfterEndDateTime  = null;

    // start time between which a task occurs
    private String             mBetweenStart = null;

    // end time between which a task occurs
    private String             mBetweenEnd  = null;

    /**
     * Initializes this bean from given synchronization task schedule.
     * 
     * @return true if the task is scheduled
     */
    public boolean loadFrom(SynchronizationTaskSchedule pSchedule) {
        // Clearing first ensures that an unscheduled source, or one with between times disabled,
        // leaves defaults instead of values from an earlier load.
        clear();

        if (pSchedule.isScheduled()) {
            setStartDateTimeAsDate(pSchedule.getStartDateTime());
            setScheduleValue(pSchedule.getScheduleValue());
            setPeriod(Integer.toString(pSchedule.getPeriod()));
            setTimePeriod(pSchedule.getTimePeriod());
            if (pSchedule.isBetweenEnabled()) {
                setBetweenStartAsDate(pSchedule.getBetweenStart());
                setBetweenEndAsDate(pSchedule.getBetweenEnd());
            }
            setEndSchedule(pSchedule.getEndSchedule());
            setAfterNOccurrences(Integer.toString(pSchedule
                    .getAfterNOccurrences()));
            setAfterEndDateTimeAsDate(pSchedule.getAfterEndDateTime());
            // The days are cloned so that editing this bean's array does not alter the schedule's
            // array.
            setDaysOfWeek((int[]) pSchedule.getDaysOfWeek().clone());
        }
        return (pSchedule.isScheduled());
    }

    /**
     * Writes data entered by user into corresponding schedule fields in 
     * specified synchronization task schedule object.
     */
    public void saveTo(SynchronizationTaskSchedule pSchedule) throws ParseException {
        // Cleaning first ensures that fields not written by the branches below keep no values from
        // an earlier save.
        pSchedule.clean();

        DateFormat dateTimeFormat = SynchronizationTaskSchedule.getISODateTimeFormat(false, false);
        
        // The start date is always parsed. Text that does not match the date-time format aborts
        // the whole save with ParseException.
        pSchedule.setStartDateTime(dateTimeFormat.parse(getStartDateTime()));
        pSchedule.setScheduleValue(getScheduleValue());

        if (isScheduleMoreThenOnce()) {
            // Weekly schedules take their days of week instead of a period, time unit and between
            // window.
            if (!isScheduleWeekly()) {
                pSchedule.setPeriod(Integer.parseInt(getPeriod()));
                pSchedule.setTimePeriod(getTimePeriod());

                // This time-only format is the one used by setBetweenStartAsDate and
                // setBetweenEndAsDate, so loaded times parse back unchanged.
                DateFormat timeFormat = SynchronizationTaskSchedule.getISOTimeFormat(true, false);

                // try to parse start time
                if (getBetweenStart() != null) {
                    try {
                        pSchedule.setBetweenStart(timeFormat.parse(getBetweenStart()));
                    }
                    catch (ParseException pe) {
                        // An unparsable time is saved as null rather than failing the save, unlike
                        // the start and end dates.
                        pSchedule.setBetweenStart(null);
                    }
                    pSchedule.getService().vlogDebug("SynchronizationTaskScheduleBean.saveTo, parse: betweenStart, from: {0}, to: {1}",
                            new Object[] {getBetweenStart(), pSchedule.getBetweenStart()});
                }

                // try to parse end time
                if (getBetweenEnd() != null) {
                    try {
                        pSchedule.setBetweenEnd(timeFormat.parse(getBetweenEnd()));
                    }
                    catch (ParseException pe) {
                        pSchedule.setBetweenEnd(null);
                    }
                    pSchedule.getService().vlogDebug("SynchronizationTaskScheduleBean.saveTo, parse: betweenEnd, from: {0}, to: {1}",
                            new Object[] {getBetweenEnd(), pSchedule.getBetweenEnd()});
                }
            }
            // The end mode and its value are saved only for repeating schedules. A one-time
            // schedule (value 1) keeps only its start date and schedule value.
            pSchedule.setEndSchedule(getEndSchedule());

            // Only the field matching the end mode is parsed. Mode 0 (never) saves neither the
            // occurrence count nor the end date.
            if (isEndAfterNOccurrences()) {
                pSchedule.setAfterNOccurrences(Integer
                        .parseInt(getAfterNOccurrences()));
            } else if (isAfterEndSchedule()) {
                pSchedule.setAfterEndDateTime(dateTimeFormat.parse(getAfterEndDateTime()));
            }
        }

        // Weekly (3) is greater than 1, so this runs only for repeating schedules. The array is
        // cloned so later form edits do not reach the schedule.
        if (isScheduleWeekly()) {
            pSchedule.setDaysOfWeek((int[]) getDaysOfWeek().clone());
        }
    }

    /**
     * This resets to the same values as the field initializers: weekly, no days, every 1 month,
     * never ending, with all date and time strings null.
     */
    public void clear() {
        mScheduleValue = 3;
        mDaysOfWeek = EMPTY_ARRAY;
        mPeriod = Integer.toString(1);
        mTimePeriod = Calendar.MONTH;
        mEndSchedule = 0;
        mAfterNOccurrences = Integer.toString(0);
        mStartDateTime = null;
        mAfterEndDateTime = null;
        mBetweenStart = null;
        mBetweenEnd = null;
    }

    /**
     * Any value of 2 or more counts as repeating. For example, 2 repeats but is not weekly, so
     * saveTo takes the period branch.
     */
    public boolean isScheduleMoreThenOnce() {
        return mScheduleValue > 1;
    }

    public boolean isScheduleWeekly() {
        return mScheduleValue == 3;
    }

    public boolean isNoEnd() {
        return mEndSchedule == 0;
    }

    public boolean isEndAfterNOccurrences() {
        return mEndSchedule == 1;
    }

    public boolean isAfterEndSchedule() {
        return mEndSchedule == 2;
    }

    /**
     * @return a value indicating whether a schedule occurs more than once and
     *         how often
     */
    public int getScheduleValue() {
        return mScheduleValue;
    }

    /**
     * Sets a value indicating whether a schedule occurs more than once and how
     * often
     */
    public void setScheduleValue(int pScheduleValue) {
        mScheduleValue = pScheduleValue;
    }

    /**
     * Returns a value indicating when the repeated schedule will
     * end
     */
    public int getEndSchedule() {
        return mEndSchedule;
    }

    /**
     * Sets value indicating when the repeted schedule will end
     */
    public void setEndSchedule(int pEndSchedule) {
        mEndSchedule = pEndSchedule;
    }

    public String getAfterNOccurrences() {
        return mAfterNOccurrences;
    }

    /**
     * Sets number of occurrences after wich the schedule ends
     */
    public void setAfterNOccurrences(String pAfterNOccurrences) {
        mAfterNOccurrences = pAfterNOccurrences;
    }

    /**
     * Returns String representation of date and time when the schedule starts
     */
    public String getStartDateTime() {
        return mStartDateTime;
    }

    /**
     * Sets String representation of date and time when the schedule starts.
     * Expected format:
     * SynchronizationTaskSchedule.getISODateTimeFormat(false, false)
     */
    public void setStartDateTime(String pStartDateTime) {
        mStartDateTime = pStartDateTime;
    }

    /**
     * Sets String representation of date and time when the schedule starts.
     * Input date will be converted into String according to
     * SynchronizationTaskSchedule.getISODateTimeFormat(false, false)
     */
    public void setStartDateTimeAsDate(Date pStartDateTime) {
        mStartDateTime = (pStartDateTime == null) ? null
                : SynchronizationTaskSchedule.getISODateTimeFormat(false, false).format(pStartDateTime);
    }

    /**
     * Returns String representation of date and time when the schedule stops
     */
    public String getAfterEndDateTime() {
        return mAfterEndDateTime;
    }

    /**
     * Sets String representation of date and time when the schedule stops.
     * Expected format:
     * SynchronizationTaskSchedule.getISODateTimeFormat(false, false)
     */
    public void setAfterEndDateTime(String pAfterEndDateTime) {
        mAfterEndDateTime = pAfterEndDateTime;
    }

    /**
     * Sets String representation of date and time when the repeating
     * schedule ends. Input date will be converted into String according to
     * SynchronizationTaskSchedule.getISODateTimeFormat(false, false)
     */
    private void setAfterEndDateTimeAsDate(Date pAfterEndDateTime) {
        // This uses the same date-time format that saveTo parses with, so a loaded end date can be
        // saved again unchanged.
        mAfterEndDateTime = (pAfterEndDateTime == null) ? null
                : SynchronizationTaskSchedule.getISODateTimeFormat(false, false).format(pAfterEndDateTime);
    }

    /**
     * @return list of week days when this
     *         schedule is to be executed
     */
    public int[] getDaysOfWeek() {
        return mDaysOfWeek;
    }

    /**
     * Sets list of week days when this schedule is to be excuted
     */
    public void setDaysOfWeek(int[] pDaysOfWeek) {
        // Null is replaced by the shared empty array, so getDaysOfWeek never returns null. Any
        // other array is stored by reference.
        if (pDaysOfWeek == null) {
            pDaysOfWeek = EMPTY_ARRAY;
        }
        mDaysOfWeek = pDaysOfWeek;
    }

    /**
     * Returns period of execution in increments of TimePeriod
     */
    public String getPeriod() {
        return mPeriod;
    }

    /**
     * Sets period of execution in increments of TimePerios
     */
    public void setPeriod(String pPeriod) {
        mPeriod = pPeriod;
    }

    /**
     * Returns time period
     */
    public int getTimePeriod() {
        return mTimePeriod;
    }

    /**
     * Sets time period
     */
    public void setTimePeriod(int pTimePeriod) {
        mTimePeriod = pTimePeriod;
    }

    /**
     * Returns string representation of time of day after which the job will
     * run/re-run
     */
    public String getBetweenStart() {
        return mBetweenStart;
    }

    /**
     * Sets string representation of time of day after which the job will
     * run/re-run. Expected format:
     * SynchronizationTaskSchedule.getISOTimeFormat(true, false)
     */
    public void setBetweenStart(String pStartDateTime) {
        mBetweenStart = pStartDateTime;
    }

    public void setBetweenStartAsDate(Date pStartDateTime) {
        mBetweenStart = (pStartDateTime == null) ? null
                : SynchronizationTaskSchedule.getISOTimeFormat(true, false).format(pStartDateTime);
    }

    public String getBetweenEnd() {
        return mBetweenEnd;
    }

    public void setBetweenEnd(String pEndDateTime) {
        mBetweenEnd = pEndDateTime;
    }

    public void setBetweenEndAsDate(Date pEndDateTime) {
        mBetweenEnd = (pEndDateTime == null) ? null
                : SynchronizationTaskSchedule.getISOTimeFormat(true, false).format(pEndDateTime);
    }
}
