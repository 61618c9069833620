/*
 * Composes Commons Collections transformers into a pipeline. Each transformer receives the
 * previous one's output, starting from the input object, and the last output is returned as T.
 */
package atg.searchadmin.adminui.sort.comparator;

import org.apache.commons.collections.Transformer;

public class TransformerChain<T>
        implements TypedTransformer<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/TransformerChain.java#2 $$Change: 768601 $";

    //-----------------------------------
    // members
    // -----------------------------------

    private Transformer[] mChain;

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Transformer chain
     */
    public Transformer[] getChain() {
        return mChain;
    }

    //-----------------------------------
    // constructors
    // -----------------------------------

    public TransformerChain(Transformer... pChain) {
        super();
        mChain = pChain;
        return;
    }

    //-----------------------------------
    // methods
    // -----------------------------------

    /**
     * Transform object into T
     */
    @Override
    public T transform(Object pObject) {
        Object result = pObject;
        for (Transformer transformer : getChain()) {
            result = transformer.transform(result);
        }
        // The cast is unchecked, so a wrong result type only fails where the caller uses it as T.
        // An empty chain returns the input unchanged.
        return (T) result;
    }
}
