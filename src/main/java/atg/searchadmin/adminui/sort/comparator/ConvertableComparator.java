package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * {@link Comparable} comparators family ancestor. Contains instance which can be converted into
 * compared entity by constructor with declared parameter. So, 'compare' method calls will be
 * translated into entity's compareTo() method call.
 * 
 * @param <T> compared type.
 */
public class ConvertableComparator<T extends Comparable<? super T>> extends ComparableComparator<T>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ConvertableComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** Converter class. */
    private Class<? extends T> mConverter;

    /** The declared constructor cache. */
    private Constructor<? extends T> mCashedConstructor;

    /** The cashed instance class. */
    private Class<?> mCashedInstanceClass;

    /**
     * Constructs a comparator for families of {@link Comparable} values.
     * 
     * @param pFilter the compared value class
     * @param pFieldName the field name
     * @param pConverter the converter Class
     */
    public ConvertableComparator(Class<T> pFilter, String pFieldName, Class<? extends T> pConverter)
    {
        // The converter must produce values of the compared type. Null is rejected at once, not at
        // the first compare.
        super(pFilter, pFieldName);
        if (pConverter == null) {
            throw new NullPointerException("Converter is required");
        }
        this.mConverter = pConverter;
    }

    /**
     * Constructs a comparator for {@link Comparable} values with conversion to it's internal class.
     * 
     * @param pFilter the compared value class
     * @param pFieldName the field name
     */
    public ConvertableComparator(Class<T> pFilter, String pFieldName)
    {
        // The compared class doubles as its own converter. It must have a constructor that takes
        // the raw value's exact class.
        this(pFilter, pFieldName, pFilter);
    }

    /**
     * Raises {@link CompareException}.
     * 
     * @param pCause exception cause
     * 
     * @throws CompareException with specified cause
     */
    private static void raiseCompareException(Throwable pCause)
        throws CompareException
    {
        // Every reflection failure while converting becomes a CompareException, so callers handle
        // a single unchecked type.
        throw new CompareException("Failed to convert parameter", pCause);
    }

    /**
     * Converts created to compared tye.
     * 
     * @param pInstance creation parameter
     * 
     * @return compared instance
     */
    @SuppressWarnings("unchecked")
    protected Object convert(Object pInstance)
    {
        // raiseCompareException always throws, but the compiler cannot tell, so result needs an
        // initial value.
        Object result = null;
        try {
            Constructor<? extends T> constructor;
            // A null value throws NullPointerException here, not CompareException.
            Class<?> instanceClass = pInstance.getClass();
            // Only the last value class and its constructor are cached. Mixed value classes cause
            // repeated constructor lookups.
            if (mCashedInstanceClass == instanceClass) {
                constructor = mCashedConstructor;
            } else {
                // getDeclaredConstructor matches the exact parameter class. A constructor taking a
                // supertype of the value's class is not found.
                constructor = mConverter.getDeclaredConstructor(instanceClass);
                mCashedConstructor = constructor;
                mCashedInstanceClass = instanceClass;
            }
            result = constructor.newInstance(pInstance);
        } catch (IllegalArgumentException e) {
            raiseCompareException(e);
        } catch (SecurityException e) {
            raiseCompareException(e);
        } catch (InstantiationException e) {
            raiseCompareException(e);
        } catch (IllegalAccessException e) {
            raiseCompareException(e);
        } catch (InvocationTargetException e) {
            raiseCompareException(e);
        } catch (NoSuchMethodException e) {
            raiseCompareException(e);
        }
        return result;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.ComparableComparator#compareImpl(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int compareImpl(Object pA, Object pB)
    {
        // Both values are converted before the normal Comparable comparison, so the raw values
        // need not be Comparable themselves.
        return super.compareImpl(convert(pA), convert(pB));
    }

}
