package atg.searchadmin.adminui.sort.comparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares items by one field, chosen by alias through the sort field. Before each comparison it
 * applies that field's comparison parameter.
 */
public abstract class FieldComparator extends RevertableComparator<Object>
{

    /**
     * The class version string.
     */
    public static final String
        CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/FieldComparator.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** Declared fields by their aliases. */
    private Map<String, ValueComparator> mFields = new HashMap<String, ValueComparator>();

    /** Unmodifiable view of the declared fields by their aliases. */
    private Map<String, ValueComparator> mFieldsReadOnly;

    /**
     * Comparison operation parameters by their classes. This map is populated by comparison
     * parameters which are common for all fields.
     */
    @SuppressWarnings("rawtypes")
    private Map<Class, Object> mParameters = new HashMap<Class, Object>();

    /**
     * Comparison operation parameters by their aliases. This map is populated by comparison
     * parameters which are specific for one field.
     */
    private Map<String, Object> mSpecialParameters;

    /** Current field alias. */
    private String mSortField;

    /**
     * Instantiates a new field comparator.
     */
    public FieldComparator()
    {
        super();
        // A live read-only view, so fields added later still appear through fields().
        mFieldsReadOnly = Collections.unmodifiableMap(mFields);
        mSpecialParameters = new HashMap<String, Object>();
    }

    /**
     * Gets read only contained fields by their aliases.
     * 
     * @return the map with all added fields by their aliases
     */
    protected Map<String, ValueComparator> fields()
    {
        return mFieldsReadOnly;
    }

    /**
     * Gets parameter for field.
     * 
     * @param pAlias field alias
     * @param pType parameter class
     * 
     * @return the parameter or null if there is no parameter of given class
     */
    protected Object parameter(String pAlias, Class<?> pType)
    {
        Object result;
        // A field-specific parameter wins even when it was stored as null. The null then hides the
        // common parameter, and compareImpl leaves the comparator's parameter unchanged.
        if (mSpecialParameters.containsKey(pAlias)) {
            result = mSpecialParameters.get(pAlias);
        } else {
            // Common parameters are matched by the exact class a comparator reports, not by
            // subclasses.
            result = mParameters.get(pType);
        }
        return result;
    }

    /**
     * Adds the field with alias for sort field selection (sorting view optimizations) and comparator.
     * 
     * @param pAlias the field alias
     * @param pComparator the field comparator
     */
    protected void addField(String pAlias, ValueComparator pComparator)
    {
        if (pAlias == null) {
            throw new NullPointerException("Alias is required");
        }
        if (pComparator == null) {
            throw new NullPointerException("Comparator is required");
        }
        if (mFields.containsKey(pAlias)) {
            throw new IllegalArgumentException("Alias is already in use : " + pAlias);
        }
        // The first field added becomes the default sort field, so a comparator is usable without
        // calling setSortField.
        if (mFields.size() == 0) {
            setSortField(pAlias);
        }
        mFields.put(pAlias, pComparator);
    }

    /**
     * Adds the field with alias for sort field selection (sorting view optimizations) and comparator.
     * Stores special parameter for this comparator.
     * 
     * @param pAlias the field alias
     * @param pComparator the field comparator
     * @param pParameter field specific comparison parameter value
     */
    protected void addField(String pAlias, ValueComparator pComparator, Object pParameter)
    {
        addField(pAlias, pComparator);
        // The alias is registered first, so a duplicate alias fails before any parameter is
        // stored.
        mSpecialParameters.put(pAlias, pParameter);
    }

    /**
     * Adds the common parameter. Common parameters are used for all fields with matched filter which
     * have no special parameters.
     * 
     * @param <P> parameter type
     * @param pParameterClass the parameter class
     * @param pParameter the parameter value
     */
    protected <P> void addParameter(Class<P> pParameterClass, P pParameter)
    {
        if (pParameterClass == null) {
            throw new NullPointerException("Parameter class required");
        }
        if (pParameter == null) {
            throw new NullPointerException("Parameter required");
        }
        // Each class can hold only one common parameter; registering it again is rejected.
        if (mParameters.containsKey(pParameterClass)) {
            throw new IllegalArgumentException("Parameter class is already in use : " + pParameterClass);
        }
        mParameters.put(pParameterClass, pParameter);
    }

    /**
     * Gets the sort field alias.
     * 
     * @return the sort field alias
     */
    public String getSortField()
    {
        return mSortField;
    }

    /**
     * Sets the sort field alias.
     * 
     * @param pSortField the new sort field alias
     */
    public void setSortField(String pSortField)
    {
        // No check against the declared aliases happens here. An unknown alias only fails when
        // compareImpl runs.
        this.mSortField = pSortField;
    }

    /*
     * @see atg.searchadmin.adminui.sort.comparator.RevertableComparator#compareImpl(java.lang.Object, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected int compareImpl(Object pA, Object pB)
    {
        String fieldName = getSortField();
        // getSortField is called through an overridable method, so a subclass can redirect which
        // field is used.
        ValueComparator comparator = (ValueComparator)fields().get(fieldName);
        if (comparator == null) {
            throw new IllegalStateException("No comparator for field with alias : " + getSortField());
        }
        // special parameter overrides common parameter
        Class<?> parameterClass = comparator.getParameterClass();
        if (parameterClass != null) {
            Object parameter = parameter(fieldName, parameterClass);
            if (parameter != null) {
                // The parameter is set on the shared field comparator before every comparison.
                // That comparator therefore always runs with the parameter of the field it is
                // serving.
                comparator.setParameter(parameter);
            }
        }
        return comparator.compare(pA, pB);
    }

}
