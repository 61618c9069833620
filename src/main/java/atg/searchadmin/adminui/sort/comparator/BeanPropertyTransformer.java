package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * JavaBeans property transformer.
 * 
 * @param <T> property type
 */
public class BeanPropertyTransformer<T>
    implements TypedTransformer<T>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BeanPropertyTransformer.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The property name. */
    private String mPropertyName;

    /**
     * Gets the property name.
     *
     * @return the property name
     */
    public String getPropertyName()
    {
        return this.mPropertyName;
    }

    /**
     * Sets the property name.
     *
     * @param pPropertyName the new property name
     */
    public void setPropertyName(String pPropertyName)
    {
        this.mPropertyName = pPropertyName;
    }

    /**
     * Instantiates a new bean property transformer.
     *
     * @param pPropertyName the property name
     */
    public BeanPropertyTransformer(String pPropertyName)
    {
        super();
        this.mPropertyName = pPropertyName;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.TypedTransformer#transform(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public T transform(Object pBean)
    {
        try {
            // PropertyUtils also resolves nested and indexed names such as "a.b". The cast is
            // unchecked, so a value of the wrong type fails at the caller, not here.
            return (T)PropertyUtils.getProperty(pBean, getPropertyName());
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }
        // A property that cannot be read yields null. Only these three reflection exceptions are
        // swallowed; any other exception propagates.
        return null;
    }

}
