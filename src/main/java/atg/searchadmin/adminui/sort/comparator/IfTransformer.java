package atg.searchadmin.adminui.sort.comparator;

/**
 * Transformer which uses one of two other transformer depending on result of specified condition.
 * 
 * @param <T> transformation result type
 */
public class IfTransformer<T>
    implements TypedTransformer<T>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/IfTransformer.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The condition transformer. */
    private TypedTransformer<Boolean> mConditionTransformer;

    /** The transformer to be used if condition is true. */
    private TypedTransformer<T> mTrueTransformer;

    /** The transformer to be used if condition is false. */
    private TypedTransformer<T> mFalseTransformer;

    /**
     * Gets the condition transformer.
     * 
     * @return the condition transformer
     */
    public TypedTransformer<Boolean> getConditionTransformer()
    {
        return this.mConditionTransformer;
    }

    /**
     * Sets the condition transformer.
     * 
     * @param pConditionTransformer the new condition transformer
     */
    public void setConditionTransformer(TypedTransformer<Boolean> pConditionTransformer)
    {
        this.mConditionTransformer = pConditionTransformer;
    }

    /**
     * Gets the transformer which is used if condition is true.
     * 
     * @return the true transformer
     */
    public TypedTransformer<T> getTrueTransformer()
    {
        return this.mTrueTransformer;
    }

    /**
     * Sets the transformer which is used if condition is true.
     * 
     * @param pTrueTransformer the new true transformer
     */
    public void setTrueTransformer(TypedTransformer<T> pTrueTransformer)
    {
        this.mTrueTransformer = pTrueTransformer;
    }

    /**
     * Gets the transformer which is used if condition is false.
     * 
     * @return the false transformer
     */
    public TypedTransformer<T> getFalseTransformer()
    {
        return this.mFalseTransformer;
    }

    /**
     * Sets the transformer which is used if condition is false.
     * 
     * @param pFalseTransformer the new false transformer
     */
    public void setFalseTransformer(TypedTransformer<T> pFalseTransformer)
    {
        this.mFalseTransformer = pFalseTransformer;
    }

    /**
     * Instantiates a new if transformer.
     * 
     * @param pConditionTransformer the condition transformer
     * @param pTrueTransformer the true transformer
     * @param pFalseTransformer the false transformer
     */
    public IfTransformer(TypedTransformer<Boolean> pConditionTransformer, TypedTransformer<T> pTrueTransformer,
                         TypedTransformer<T> pFalseTransformer)
    {
        super();
        this.mConditionTransformer = pConditionTransformer;
        this.mTrueTransformer = pTrueTransformer;
        this.mFalseTransformer = pFalseTransformer;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.TypedTransformer#transform(java.lang.Object)
     */
    @Override
    public T transform(Object pObject)
    {
        // Only the selected branch is evaluated. A null condition result throws
        // NullPointerException on unboxing.
        return getConditionTransformer().transform(pObject) ? getTrueTransformer().transform(pObject)
                                                           : getFalseTransformer().transform(pObject);
    }

}
