package atg.searchadmin.adminui.sort.comparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Date comparator with specified {@link DateFormat}.
 * 
 * @param <P> supported parameter class
 */
public class DateComparator<P extends DateComparator.Parameter> extends ValueComparator<Date, P>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/DateComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Comparison operation parameter.
     */
    public static class Parameter {

        /**
         * The class version string.
         */
        public static final String
            CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/DateComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

        /** The date format. */
        private DateFormat mFormat;

        /**
         * Gets the date format.
         * 
         * @return the date format
         */
        public DateFormat getFormat()
        {
            return this.mFormat;
        }

        /**
         * Sets the date format.
         * 
         * @param pFormat the new date format
         */
        public void setFormat(DateFormat pFormat)
        {
            this.mFormat = pFormat;
        }

    }

    /**
     * Instantiates a new date comparator.
     * 
     * @param pParameterClass the parameter class
     * @param pFieldName the field name
     */
    protected DateComparator(Class<P> pParameterClass, String pFieldName)
    {
        super(Date.class, pParameterClass, pFieldName);
    }

    /**
     * New date comparator without a formatter of its own.
     * 
     * @param pFieldName the field name
     * 
     * @return the date comparator
     */
    public static DateComparator<Parameter> newDateComparator(String pFieldName)
    {
        // This comparator has no format of its own. A Parameter with a format must be set, for
        // example by FieldComparator, before comparing.
        return new DateComparator<Parameter>(Parameter.class, pFieldName);
    }

    /**
     * New date comparator with specified formatter.
     * 
     * @param pFieldName the field name
     * @param pFormat the formatter to use
     * 
     * @return the date comparator with specified formatter
     */
    public static DateComparator<Parameter> newDateComparator(String pFieldName, DateFormat pFormat)
    {
        if (pFormat == null) {
            // Null is rejected here because compareImpl would otherwise fail on the first
            // comparison.
            throw new NullPointerException("Formatter required for new date comparator");
        }
        DateComparator<Parameter> result = new DateComparator<Parameter>(Parameter.class, pFieldName);
        Parameter parameter = new Parameter();
        parameter.setFormat(pFormat);
        result.setParameter(parameter);
        return result;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.ValueComparator#compareImpl(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareImpl(Object pA, Object pB)
    {
        // The format is read on every call, so a parameter replaced between calls takes effect
        // immediately.
        DateFormat format = parameter().getFormat();
        try
        {
            // Both values are parsed from their toString form, so Date objects must print in this
            // same format. DateFormat.parse stops at the end of a match, so trailing text is
            // ignored.
            pA = format.parse(pA.toString());
            pB = format.parse(pB.toString());
        } catch (ParseException e) {
            // A value that cannot be parsed aborts the whole sort, not just that item.
            throw new CompareException("Failed to compare dates", e);
        }
        // The parsed dates then take the usual value comparison path.
        return super.compareImpl(pA, pB);
    }


    /* (non-Javadoc)
     * @see atg.searchadmin.adminui.sort.comparator.ValueComparator#compareValues(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareValues(Date pA, Date pB)
    {
        return pA.compareTo(pB);
    }

}
