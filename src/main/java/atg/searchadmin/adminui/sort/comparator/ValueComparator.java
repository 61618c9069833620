/*
 * Compares beans by one named property. compare rejects null beans, reads each bean's property
 * through Commons BeanUtils, lets NullComparator place null property values, and passes non-null
 * ones to compareImpl. compareImpl turns String values into the filter class through that class's
 * String constructor when the filter is not String. It then calls the subclass's compareValues
 * with both values cast to the filter. The parameter object is checked against the parameter class
 * and holds settings that subclasses read during comparison.
 */
package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p/>
 * Basic comparator that returns the value of any attribute of a given value filter,
 * effectively sorting any object's attribute.
 * </p>
 *
 *
 */
public abstract class ValueComparator<T, P>
        extends NullComparator<Object> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ValueComparator.java#2 $$Change: 768601 $";


    //-----------------------------------
    // members
    // -----------------------------------

    private Class<T> mFilter;
    private P mParameter;
    /**
     * Field attribute name
     */
    private String mFieldName;
    private Class<P> mParameterClass;

    //-----------------------------------
    // methods
    // -----------------------------------

    public ValueComparator(Class<T> pFilter, Class<P> pParameterClass, String pFieldName) {
        if (pFilter == null)
            throw new NullPointerException("Filter is required");
        mParameterClass = pParameterClass;
        mFilter = pFilter;
        mFieldName = pFieldName;
        return;
    }

    public void setParameter(Object pParameter) {
        // Class.cast rejects an object of another type with ClassCastException and accepts null.
        mParameter = getParameterClass().cast(pParameter);
        return;
    }

    @Override
    public int compare(Object pO1, Object pO2) {
        if ((pO1 == null) || (pO2 == null)) {
            throw new NullPointerException("Value comparator does not allow null beans");
        }
        // PropertyUtils.getProperty accepts nested and indexed expressions such as "address.city",
        // so fieldName may name more than a plain property.
        return super.compare(value(pO1), value(pO2));
    }

    /**
     * The value filter to take only wanted attribute.
     */
    protected Class<T> filter() {
        return mFilter;
    }

    /**
     * Comparator parameter
     */
    protected P parameter() {
        return mParameter;
    }

    public Class<P> getParameterClass() {
        return mParameterClass;
    }

    /**
     * Field attribute name
     */
    protected String fieldName() {
        return mFieldName;
    }

    /**
     * Return field attribute value
     */
    protected Object value(Object pBean)
            throws CompareException {
        Object result = null;
        try {
            // Each checked reflection failure is wrapped in CompareException, so callers deal with
            // a single exception type.
            result = PropertyUtils.getProperty(pBean, fieldName());
        } catch (IllegalAccessException exc) {
            throw new CompareException(exc);
        } catch (InvocationTargetException exc) {
            throw new CompareException(exc);
        } catch (NoSuchMethodException e) {
            throw new CompareException(e);
        }
        return result;
    }

    @Override
    protected int compareImpl(Object pA, Object pB) {
        Object a = null;
        Object b = null;
        // Conversion is attempted only when the filter is not String and at least one side is a
        // String; otherwise both values pass through unchanged.
        if ((filter().equals(String.class) == false)
                && ((pA.getClass().equals(String.class))
                || (pB.getClass().equals(String.class)))) {
            try {
                // With filter Integer and values "10" and 9, the string side becomes new
                // Integer("10") and the other side is kept, so compareValues sees 10 and 9.
                Constructor<T> constructor = filter().getConstructor(new Class[]{String.class});
                if (pA.getClass().equals(String.class)) {
                    a = constructor.newInstance(pA);
                } else {
                    a = pA;
                }
                if (pB.getClass().equals(String.class)) {
                    b = constructor.newInstance(pB);
                } else {
                    b = pB;
                }
            } catch (Exception exc) {
                // No usable String constructor: keep the raw values.
                a = pA;
                b = pB;
            }
        } else {
            a = pA;
            b = pB;
        }
        return compareValues(filter().cast(a), filter().cast(b));
    }

    /**
     * Abstract compare of values.
     */
    protected abstract int compareValues(T pA, T pB);
}
