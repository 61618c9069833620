package atg.searchadmin.adminui.util;

import java.util.ArrayList;
import java.util.List;

/** Used as a backing list for tables. Overrides the get(int) method so it allocates a new bean as needed if it does not yet exist. This gives us the table that
 * grows as needed when filled. To get a table like that, just give a "new" beanclass as addnewitem bean.
 * */
public class TableBeansCollection<T> extends ArrayList<T> {
    // ---------------------------------------
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/TableBeansCollection.java#2 $$Change: 768601 $";
    /**
     * Returned for every negative index and never added to the list.
     */
    private T mNewLineBean;
    private Class<T> mBeanClass;

    // ---------------------------------------
    public TableBeansCollection(int pInitialCapacity, Class<T> pBeanClass, T pNewLineBean) {
        // Only reserves capacity, so the list starts empty.
        super(pInitialCapacity);
        mNewLineBean = pNewLineBean;
        mBeanClass = pBeanClass;
    }// end constructor

    // ---------------------------------------
    public TableBeansCollection(List<T> pList, Class<T> pBeanClass, T pNewLineBean) {
        // Copies the given list's elements; later changes to pList are not reflected.
        super(pList);
        mNewLineBean = pNewLineBean;
        mBeanClass = pBeanClass;
    }// end constructor

    // ---------------------------------------
    public TableBeansCollection(Class<T> pBeanClass, T pNewLineBean) {
        mBeanClass = pBeanClass;
        mNewLineBean = pNewLineBean;
    }// end constructor

    // ---------------------------------------
    public T get(int pIndex) {
        // ---------------------------------------
        // pIndex < 0 means the get was for an add new line.
        // ---------------------------------------
        if (pIndex < 0) {
            // The same instance is returned each time, so edits made through the add-new line
            // build up in one bean.
            return mNewLineBean;
        } // end if

        // ---------------------------------------
        // Get the current value at that index
        // ---------------------------------------
        T bean = null;
        // An index past the end does not throw. The new bean is appended at the end, not at
        // pIndex: with size 3, get(5) adds a bean at index 3.
        if (pIndex < size()) {
            bean = super.get(pIndex);
        } // end if

        // ---------------------------------------
        // We don't have a bean at that index. We need to allocate it. We do
        // so by using the proper bean class.
        // ---------------------------------------
        if (bean == null) {
            // A null slot inside the list also gets a fresh bean, but it is appended at the end
            // and the slot stays null.
            bean = null;
            try {
                // Needs an accessible no-argument constructor; when instantiation fails, null is
                // appended and returned.
                bean = mBeanClass.newInstance();
            } // end try
            catch (InstantiationException e) {
            } // end catch
            catch (IllegalAccessException e) {
            } // end catch
            add(bean);
        } // end if

        return bean;
    }// end method

}// end class
// ---------------------------------------
