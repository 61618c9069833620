/*
 * Compares one named property of two beans as strings. It relies on ValueComparator for the
 * property lookup and on NullComparator for null handling, then delegates to
 * SimpleStringComparator's shared instances. The Parameter holds the ignore-case flag, true by
 * default, and subclasses extend it with further settings.
 */
package atg.searchadmin.adminui.sort.comparator;

/**
 * <p/>
 * Comparator based on String value
 * </p>
 *
 */
public class StringComparator<P extends StringComparator.Parameter>
        extends ValueComparator<String, P> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/StringComparator.java#2 $$Change: 768601 $";

    //-----------------------------------
    // methods
    // -----------------------------------

    protected StringComparator(Class<P> pParameterClass, String pFieldName) {
        super(String.class, pParameterClass, pFieldName);
        // ValueComparator has already stored the class by this point; this check rejects a null
        // class because compareValues always reads the parameter.
        if (pParameterClass == null)
            throw new NullPointerException("String comparator must have parameter");
        return;
    }

    /**
     * Create a new case insensitive comparator
     */
    public static StringComparator<Parameter> newStringComparator(String pFieldName) {
        StringComparator<Parameter> result = new StringComparator<Parameter>(Parameter.class, pFieldName);
        Parameter parameter = new Parameter();
        // A fresh Parameter is attached so the returned comparator works at once, ignoring case.
        result.setParameter(parameter);
        return result;
    }

    @Override
    protected int compareImpl(Object pA, Object pB) {
        // Both values are non-null here and are converted with toString, which replaces
        // ValueComparator's String-constructor conversion. Numbers therefore compare by their
        // text, so "10" sorts before "9".
        return compareValues(pA.toString(), pB.toString());
    }

    @Override
    protected int compareValues(String pA, String pB) {
        // The flag is read on every comparison, so changing the parameter affects later sorts.
        if (parameter().isIgnoreCase())
            return SimpleStringComparator.CASE_INSENSITIVE.compare(pA, pB);
        return SimpleStringComparator.CASE_SENSITIVE.compare(pA, pB);
    }

    //-----------------------------------
    // inner classes
    // -----------------------------------

    /**
     * <p/>
     * Parameter for string comparator.
     * </p>
     *
     */
    public static class Parameter {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/StringComparator.java#2 $$Change: 768601 $";

        //-----------------------------------
        // members
        // -----------------------------------

        private boolean mIgnoreCase = true;

        //-----------------------------------
        // methods
        // -----------------------------------

        /**
         * Ignore case when sorting
         */
        public boolean isIgnoreCase() {
            return mIgnoreCase;
        }

        public void setIgnoreCase(boolean pIgnoreCase) {
            this.mIgnoreCase = pIgnoreCase;
            return;
        }
    }
}
