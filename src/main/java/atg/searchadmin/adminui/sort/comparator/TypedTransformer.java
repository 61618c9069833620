package atg.searchadmin.adminui.sort.comparator;

import org.apache.commons.collections.Transformer;

/**
 * <p/>
 * Transformer that return T instance
 * </p>
 *
 */
public interface TypedTransformer<T>
        extends Transformer {
    /**
     * Implementations override the commons Transformer.transform with a covariant return of T, so
     * callers get T without a cast.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/TypedTransformer.java#2 $$Change: 768601 $";

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Transform pObject into T
     */
    T transform(Object pObject);
}
