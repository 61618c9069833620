/*
 * Picks the first non-null result from an ordered array of typed transformers, so several ways of
 * deriving a value can be tried as fallbacks. The array given to the constructor or
 * setTransformers is kept as is and walked on every transform call.
 */
package atg.searchadmin.adminui.sort.comparator;

/**
 * <p/>
 * Not null transformer list.
 * </p>
 *
 */
public class NotNullTransformerList<T>
        implements TypedTransformer<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/NotNullTransformerList.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    private TypedTransformer<T>[] mTransformers;

    //-----------------------------------
    // constructors
    // -----------------------------------

    public NotNullTransformerList(TypedTransformer<T>... pTransformers) {
        super();
        mTransformers = pTransformers;
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    public TypedTransformer<T>[] getTransformers() {
        return mTransformers;
    }

    public void setTransformers(TypedTransformer<T>... pTransformers) {
        mTransformers = pTransformers;
        return;
    }

    @Override
    public T transform(Object pObject) {
        // Stops at the first transformer whose result is not null, and later ones are not called.
        // If a returns null and b returns "x", the result is "x".
        for (TypedTransformer<T> transformer : getTransformers()) {
            final T result = transformer.transform(pObject);
            if (result != null)
                return result;
        }
        // Reached when the array is empty or every transformer returned null.
        return null;
    }
}
