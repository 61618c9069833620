package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.InvocationTargetException;

/**
 * <p/>
 * Basic comparator that tries to cast objects to a filtered class
 * if it fails, does a String comparison.
 * </p>
 *
 */
public class UncertainComparator<T extends Comparable<? super T>>
        extends StringComparator<StringComparator.Parameter> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/UncertainComparator.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    /**
     * Uncertain comparator need a delegatee in order
     * to delegate sorting to filtered comparator.
     */
    private ConvertableComparator<T> mDelegatee;

    /**
     * The delegatee
     */
    protected ConvertableComparator<T> delegatee() {
        return mDelegatee;
    }

    //-----------------------------------
    // constructors
    // -----------------------------------

    /**
     * Create a simple comparator based on a value filter that is a sortable element.
     *
     * @param pFilter    value filter
     * @param pFieldName field to be parsed
     */
    public UncertainComparator(Class<T> pFilter, String pFieldName) {
        super(Parameter.class, pFieldName);
        // The delegatee reads the same field; this comparator's own parameter, needed by the
        // string fallback, is not set here.
        mDelegatee = new ConvertableComparator<T>(pFilter, pFieldName);
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Comparing objects
     */
    @Override
    public int compare(Object pO1, Object pO2) {
        int result;
        try {
            result = delegatee().compare(pO1, pO2);
        } catch (CompareException exc) {
            // Only a CompareException caused by InvocationTargetException falls back to comparing
            // the values as strings; any other CompareException propagates.
            if (exc.getCause() instanceof InvocationTargetException)
                result = super.compare(pO1, pO2);
            else throw exc;
        }
        return result;
    }
}
