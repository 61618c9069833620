package atg.searchadmin.adminui.sort.comparator;

/**
 * {@link TypedTransformer} wrapper for constant value.
 * 
 * @param <T> value type
 */
public class ConstTransformer<T>
    implements TypedTransformer<T>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ConstTransformer.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The constant value. */
    private T mValue;

    /**
     * Gets the constant value.
     * 
     * @return the const value
     */
    public T getValue()
    {
        return this.mValue;
    }

    /**
     * Instantiates a new const transformer.
     * 
     * @param pValue the const value
     */
    public ConstTransformer(T pValue)
    {
        super();
        this.mValue = pValue;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.TypedTransformer#transform(java.lang.Object)
     */
    @Override
    public T transform(Object pObject)
    {
        // The input is ignored, so every object maps to the same value. This is useful as a fixed
        // key or as a branch of IfTransformer.
        return getValue();
    }

}
