/*
 * Adds form-field checks to Apache Commons Validator for bean properties that hold one value or
 * many. Most public validate methods hand off to a ValidationMethod subclass. Its validate first
 * tests the field's need2Validate var and the action's "action:need2Validate" var against other
 * bean properties. It then turns the property into an array, calls beforeValidate once to read the
 * action's vars, and checks each element in order, stopping at the first failure, which
 * addErrorMessage records as an error MessageBean in the context. The two compare methods check
 * one property against another through a comparator chain instead.
 */
package atg.searchadmin.adminui.validator;

import atg.core.util.StringUtils;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.compare.AbstractFieldsComparator;
import atg.searchadmin.adminui.validator.compare.ComparableFieldsComparator;
import atg.searchadmin.adminui.validator.compare.CompareException;
import atg.searchadmin.adminui.validator.compare.ConversionException;
import atg.searchadmin.adminui.validator.compare.DateFieldsComparator;
import atg.searchadmin.adminui.validator.compare.FieldsComparator;
import atg.searchadmin.adminui.validator.compare.IntegerFieldsCompartor;
import atg.searchadmin.adminui.validator.compare.Relation;
import atg.searchadmin.adminui.validator.compare.ValueFilter;
import atg.searchadmin.adminui.validator.compare.VectorFieldsComparator;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericTypeValidator;
import org.apache.commons.validator.GenericValidator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.Var;

/**
 *
 * <p>Provides field checks for validation in addition to Commons Validator
 *
 */
public class FieldChecks implements Serializable {

    /** Class version string */
    public static final String CLASS_VERSION   = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

    /**
     * Serial version UID
     */
    private final static long  serialVersionUID = 6354707879858532298L;

    protected static final String PARAMETER_SUFFIX = "Parameter";

    /**
     * Making common error messages
     * (key = common-msg-name + {@value #BYTES_SUFFIX})
     */
    public static final String  BYTES_SUFFIX = ".bytes";

    /**
     * <p>Like the built-in required validation, except checks an Object type property of a String type Array of values.
     * for the property
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateRequired(final org.apache.commons.validator.Validator pValidator,
                                           final ValidatorAction                        pVa,
                                           final Field                                  pField,
                                           final ValidationContext                      pContext)
    throws ValidatorException {
        // Built anew on each call because mLastIndex is per-call state set by beforeValidate and
        // read by validateValue.
        final ValidationMethod requiredValidation = new ValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

            // -1 matches no element index, so by default every element must be non-blank.
            private int mLastIndex = -1;

            // Reads the var named after the action. Example: with "all_without_last" and three
            // values, mLastIndex becomes 2, so only elements 0 and 1 must be filled.
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                final String var = getVarValue(pVa, pField, pContext);
                // In this mode an empty property passes: the size is 0, mLastIndex becomes -1 and
                // the element loop runs zero times.
                if ("all_without_last".equals(var)) {
                    mLastIndex = pValuesSize - 1;
                    return true;
                }
                // Otherwise an empty property fails here, and validate then adds one error message
                // for the whole field.
                return pValuesSize > 0;
            }

            // Only the exempt last index skips the check; every other element must be non-null and
            // have non-blank text.
            protected boolean validateValue(Object pValue, int pIndex) {
                if (pIndex == mLastIndex) {
                    return true;
                }
                return pValue != null && !GenericValidator.isBlankOrNull(pValue.toString());
            }
        };
        // Returns false without any message if the field-level need2Validate dependencies do not
        // hold.
        return requiredValidation.validate(pValidator, pVa, pField, pContext);
    }

	/**
	 * Reads a property as strings through BeanUtils and wraps each reflection failure in a
	 * ValidatorException. The result can be null, and every caller handles that case.
	 */
	private static String[] getArrayProperty(Object pBean, String pProperty)
    throws ValidatorException {
        try {
            return BeanUtils.getArrayProperty(pBean, pProperty);
        } catch (IllegalAccessException e) {
            throw new ValidatorException(e.toString());
        } catch (InvocationTargetException e) {
            throw new ValidatorException(e.toString());
        } catch (NoSuchMethodException e) {
            throw new ValidatorException(e.toString());
        }
    }

    /**
     * One condition parsed from a need2Validate entry: "name=v1|v2" holds when the named property
     * equals one of the values, "name!v1|v2" when it equals none of them, and an empty value list
     * stands for a blank value.
     */
    private static class Dependency {
        /**
         * A single null entry stands for "blank", so checkWith with a blank value matches it.
         */
        private static final String[] EMPTY_VALUES = new String[]{null};

        private String mName;

        /**
         * set of values; null - mean blank or null value
         */
        private String[] mValues;

        /**
         * equals or not
         */
        private boolean mEquals = true;

        /**
         * Examples: "mode=" parses to mode equal to blank, "mode!" to mode not blank, and a bare
         * "mode" with no operator also means mode must be blank.
         */
        public Dependency(String pDependency) {
            String[] vars = pDependency.split("=");
            // The string has no "=" only when the split gives one piece as long as the whole
            // input; "a=" also gives one piece, but a shorter one, so it still counts as an
            // equality.
            if (vars.length == 1 && vars[0].length() == pDependency.length()) {
                // Same test for "!": any shorter piece means the separator was present and the
                // condition is negated.
                vars = pDependency.split("!");
                if (vars.length != 1 || vars[0].length() != pDependency.length()) {
                    mEquals = false;
                }
            }

            mName = vars[0];
            // The pipe is escaped because split takes a regular expression; a blank right side
            // falls back to the blank-only value set.
            mValues = vars.length > 1 && !StringUtils.isBlank(vars[1]) ? vars[1].split("\\|") : EMPTY_VALUES;
        }

        public String getName() {
            return mName;
        }

        /**
         * Returns mEquals as soon as the value is found in the set and !mEquals otherwise.
         * Example: for "type!a|b", the value "a" gives false and "c" gives true.
         */
        public boolean checkWith(String pValue) {
            // A blank value can only match a blank entry, and a non-blank value is compared with
            // equals.
            if (StringUtils.isBlank(pValue)) {
                for (String v : mValues) {
                    if (StringUtils.isBlank(v)) {
                        return mEquals;
                    }
                }
            } else {
                for (String v : mValues) {
                    if (pValue.equals(v)) {
                        return mEquals;
                    }
                }
            }

            // No match, so the result is the inverse of the operator.
            return !mEquals;
        }
    }

    /**
     * Checks the deferred multi-valued conditions for one element index. Every condition must hold
     * for that element to be validated.
     */
    private static boolean checkMultiValueDependencies(List<Dependency> pDependencies, int pIndex, ValidationContext pContext)
    throws ValidatorException {
        for (Dependency d : pDependencies) {
            final String[] formValues = getArrayProperty(pContext.getBean(), d.getName());
            // A property shorter than pIndex, or absent, counts as blank at that position.
            String formValue = formValues != null && formValues.length > pIndex
                               ? formValues[pIndex]
                               : "";
            if (!d.checkWith(formValue)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Splits the dependency string on ";" and requires every entry to hold; a null string means
     * the check always runs. Example: "mode=custom;limit!" needs mode to be "custom" and limit to
     * be non-blank.
     */
    private static boolean need2Validate(final String            pDependencies,
                                         final ValidationContext pContext,
                                         List<Dependency>        pMultiValueDependencies)
    throws ValidatorException {
        if (pDependencies != null) {
            // match all parameters
            final String[] params = pDependencies.split(";");

            for (final String param: params) {
                // match a pair of param/value
                Dependency d = new Dependency(param);

                final String[] formValues = getArrayProperty(pContext.getBean(), d.getName());
                // A property with more than one value cannot decide for the whole field, so its
                // condition is moved to the list and later tested per index. With a null list it
                // is simply not checked.
                if (formValues != null && formValues.length > 1) {
                    // multi-value field
                    if (pMultiValueDependencies != null) {
                        pMultiValueDependencies.add(d);
                    }
                } else {
                    // A missing or empty property is tested as blank.
                    String formValue = formValues != null && formValues.length != 0
                                       ? formValues[0]
                                       : "";
                    if (!d.checkWith(formValue)) {
                        return false;
                    }
                }
            }
            // all parameters are OK
            return true;
        }
        return true;
    }

    /**
     * Evaluates the field's need2Validate var once and stores the resulting list of multi-valued
     * conditions in the context attributes, keyed by the Field.
     */
    private static boolean need2ValidateField(Field pField,
                                              ValidationContext pContext,
                                              List<Dependency>  pMultiValueDependencies)
    throws ValidatorException {
        boolean result = true;
        // The attribute map is keyed by Field objects, so each field has its own cached list.
        List<Dependency> multiValueDependencies = (List<Dependency>)(pContext.getAttributes().get(pField));
        // A null entry means no list has been stored yet for this field, either because this is
        // the first call or because the field has no need2Validate var.
        if (multiValueDependencies == null) {
            final Var v = pField.getVar("need2Validate");
            if (v != null) {
                multiValueDependencies = new ArrayList<Dependency>();
                result = need2Validate(v.getValue(), pContext, multiValueDependencies);

                // The list is stored whatever the result, so later actions on the same field find
                // it here.
                pContext.getAttributes().put(pField, multiValueDependencies);
            }
        }
        // Copies the field's conditions into the caller's list so that validate can test them per
        // element together with the action's own conditions.
        if (pMultiValueDependencies != null && multiValueDependencies != null) {
            // copy dependencies of field
            pMultiValueDependencies.addAll(multiValueDependencies);
        }
        return result;
    }

    /**
     * Reads the var "<action>:need2Validate", for example "mask:need2Validate", so that a
     * condition applies to one action only.
     */
    private static boolean need2ValidateAction(final ValidatorAction        pVa,
                                               final Field                  pField,
                                               final ValidationContext      pContext,
                                               List<Dependency>             pMultiValueDependencies)
    throws ValidatorException {
        // With no such var the value is null, and need2Validate then returns true.
        String dependencies =  getVarValue("need2Validate", pVa, pField, pContext);
        return need2Validate(dependencies, pContext, pMultiValueDependencies);
    }

    /** Comparator for comparable field values */
    protected static final AbstractFieldsComparator FIELDS_COMPARATOR = new ComparableFieldsComparator();
    /** Comparator for integer field values */
    protected static final FieldsComparator         INTEGER_FIELDS_COMPARATOR = new VectorFieldsComparator<>(
            new ValueFilter<>(new IntegerFieldsCompartor(FIELDS_COMPARATOR)));
    /**
     * name of var holding date pattern
     */
    public static final String DATE_PATTERN_VAR = "pattern";

    /**
     * Common method for comparing fields.
     *
     * @param pComparator Fields comparator.
     * @param pFieldName Secord field name that need to be compared.
     * @param pRelation Relation for comparison.
     * @param pValidator Validator.
     * @param pVa Validator action.
     * @param pField Field.
     * @param pContext Validation context.
     * @return <code>true</code> if comparison is log correct, <code>false</code>
     *         otherwise.
     * @throws ValidatorException
     */
    protected static boolean compare(FieldsComparator             pComparator,
                                     String                       pFieldName,
                                     String                       pRelation,
                                     final org.apache.commons.validator.Validator pValidator,
                                     final ValidatorAction        pVa,
                                     final Field                  pField,
                                     ValidationContext            pContext)
    throws ValidatorException {
        // Asks the comparator to relate this field's property to pFieldName on the same bean. The
        // relation name is turned into a Relation through Relation.valueOf.
        try {
            boolean result = pComparator.compare(pContext.getBean(),
                                                 pField.getProperty(),
                                                 pFieldName,
                                                 Relation.valueOf(pRelation));
            // Only a failed comparison adds a message; the default message of the action is used.
            if (!result) {
                // if compare failed
                addErrorMessage(pValidator, pField, pVa, pContext, null);
            }

            return result;
        } catch (final CompareException e) {
            // A value that cannot be converted passes here, so that the type or format check on
            // that field reports it instead of a misleading comparison error.
            if (e.getCause() instanceof ConversionException) {
                // wrong value - let validator/formatter doing it's job
                // correct data are expected and needed for correct comparing
                return true;
            } else {
                // Any other comparison problem is raised as a CriticalUIException rather than
                // being reported as a field error.
                throw new CriticalUIException(e);
            }
        }
    }

    /**
     * This validation require 2 Integer properties, which should be compared.
     * <p/>
     * The var named after the action holds "otherField,relation": the field
     * to compare with and the name of the {@link Relation} between them.
     *
     * @param pValidator Validator
     * @param pVa Validator action
     * @param pField Current field
     * @param pContext Validation context
     * @return <code>true</code> if request data is correct, return <code>false</code>
     * otherwise.
     */
    public static boolean validateCompareInt(final org.apache.commons.validator.Validator pValidator,
                                             final ValidatorAction        pVa,
                                             final Field                  pField,
                                             final ValidationContext      pContext)
    throws ValidatorException {
        // A field whose need2Validate conditions fail returns false without a message, while a
        // failing action condition returns true. Passing null means multi-valued conditions are
        // not collected here.
        if (!need2ValidateField(pField, pContext, null)) {
            return false;
        }
        if (!need2ValidateAction(pVa, pField, pContext, null)) {
            return true;
        }
        // Example var value: "endCount,<relation name>", where the first part names the other
        // property and the second part is passed to Relation.valueOf.
        String paramsList =  getVarValue(pVa, pField, pContext);

        // 1. check needed parameters
        final String[] params = paramsList.split(",");
        // Exactly two comma-separated parts are required; "a,b,c" or "a" ends in an
        // AssertionError.
        if (params.length != 2) {
            throw new AssertionError();
        }

        // 2. Get values
        return compare(INTEGER_FIELDS_COMPARATOR, params[0], params[1],
            pValidator, pVa, pField, pContext);
    }

    /**
     * This validation require 2 Date properties, which should be compared.
     * <p/>
     * The var named after the action holds "otherField,relation": the field
     * to compare with and the name of the {@link Relation} between them.
     * The var "action:pattern" holds the date pattern of the fields.
     *
     * @param pValidator Validator
     * @param pVa Validator action
     * @param pField Current field
     * @param pContext Validation context
     * @return <code>true</code> if request data is correct, return <code>false</code>
     * otherwise.
     */
    public static boolean validateCompareDate(final org.apache.commons.validator.Validator pValidator,
                                              final ValidatorAction        pVa,
                                              final Field                  pField,
                                              final ValidationContext      pContext)
    throws ValidatorException {
        // Same dependency handling as validateCompareInt: a field condition that fails gives
        // false, and an action condition that fails gives true.
        if (!need2ValidateField(pField, pContext, null)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext, null)) {
            return true;
        }
        // The var holds "otherField,relation", as in validateCompareInt.
        String paramsList =  getVarValue(pVa, pField, pContext);

        // 1. check needed parameters
        final String[] params = paramsList.split(",");

        // 2. get pattern
        final String pattern = getVarValue(DATE_PATTERN_VAR, pVa, pField, pContext);
        // Built on each call because the date format depends on the "action:pattern" var and on
        // the context locale, whereas the integer comparator is a shared static.
        final FieldsComparator comparator = new VectorFieldsComparator<>(
                new ValueFilter<>(new DateFieldsComparator(FIELDS_COMPARATOR, new SimpleDateFormat(pattern, pContext.getLocale()))));

        // 3. Get values
        return compare(comparator, params[0], params[1], pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Check if the field matches the regular expression provided in the validation.xml.
     *
     * @return <code>true</code> if valid, <code>false</code>
     * otherwise.
     */
    public static boolean validateMask(final org.apache.commons.validator.Validator pValidator,
                                       final ValidatorAction        pVa,
                                       final Field                  pField,
                                       final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because mMask holds the pattern read for this action and field.
        final ValidationMethod maskValidator = new ValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            // Set by beforeValidate before any element is checked, and read by validateValue.
            private String mMask;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                // The regular expression comes from the var named after the action, so a "mask"
                // action reads the var "mask".
                mMask = getVarValue(pVa, pField, pContext);
                return true;
            }

            @Override
            protected boolean validateValue(Object pValue, int pIndex) {
                // Null and blank elements pass; only non-blank text has to match the pattern.
                if (pValue == null) {
                    return true;
                }
                final String strValue = pValue.toString();
                return GenericValidator.isBlankOrNull(strValue) ||
                    GenericValidator.matchRegexp(strValue, mMask);
            }
        };
        return maskValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * IntValidationMethod holds no per-call fields, so one shared instance serves every
     * validateInteger call.
     */
    private static final ValidationMethod sIntegerValidation = new IntValidationMethod();

    /**
     * <p>Checks if the field is Integer.
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateInteger(final org.apache.commons.validator.Validator pValidator,
                                          final ValidatorAction        pVa,
                                          final Field                  pField,
                                          final ValidationContext      pContext)
    throws ValidatorException {
        return sIntegerValidation.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * A shared instance is enough because this check reads no vars and keeps no state between
     * elements.
     */
    private static final ValidationMethod sBooleanValidation = new ValidationMethod() {
        /** Class version string */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

        @Override
        protected boolean validateValue(Object pValue, int pIndex) {
            // A Boolean object passes at once; other values are judged by their text.
            if ((pValue == null) || (pValue instanceof Boolean)) {
                return true;
            }
            final String strValue = pValue.toString();
            // The comparison ignores case. Example: "TRUE" and "0" pass, while "yes" fails.
            final String b = strValue.toString().toLowerCase();
            return GenericValidator.isBlankOrNull(strValue) ||
                b.equals(Boolean.TRUE.toString()) ||
                b.equals(Boolean.FALSE.toString()) ||
                b.equals("1") ||
                b.equals("0");
        }
    };

    /**
     * <p>Checks if the field is Boolean.
     *
     * Accepted values are "true", "false" (in any case), "1" and "0".
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateBoolean(final org.apache.commons.validator.Validator pValidator,
                                          final ValidatorAction        pVa,
                                          final Field                  pField,
                                          final ValidationContext      pContext)
    throws ValidatorException {
        return sBooleanValidation.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * A shared stateless instance, like the integer and boolean checks.
     */
    private static final ValidationMethod sDoubleValidation = new ValidationMethod() {
        /** Class version string */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

        @Override
        protected boolean validateValue(Object pValue, int pIndex) {
            // Any Number passes; otherwise the text must be blank or parse as a double.
            if ((pValue == null) || (pValue instanceof Number)) {
                return true;
            }
            final String strValue = pValue.toString();
            // GenericTypeValidator.formatDouble returns null when the text cannot be parsed.
            // Example: "1.5" passes and "abc" fails.
            return GenericValidator.isBlankOrNull(strValue) ||
                  GenericTypeValidator.formatDouble(strValue) != null;
        }
    };

    /**
     * <p>Checks if the field is a valid <code>Double</code>.
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateDouble(final org.apache.commons.validator.Validator pValidator,
                                         final ValidatorAction        pVa,
                                         final Field                  pField,
                                         final ValidationContext      pContext)
    throws ValidatorException {
        return sDoubleValidation.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Checks if the field is a valid date.
     *
     * <p>The date pattern is taken from the var named after the action.
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateDateTime(final org.apache.commons.validator.Validator pValidator,
                                           final ValidatorAction        pVa,
                                           final Field                  pField,
                                           final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because the date format depends on the action's var and the context
        // locale.
        final ValidationMethod dateTimeValidator = new ValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            private DateFormat mDateFormat;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                final String var = getVarValue(pVa, pField, pContext);
                // The var named after the action is used as the SimpleDateFormat pattern for every
                // element of the property.
                mDateFormat = new SimpleDateFormat(var, pContext.getLocale());
                return true;
            }

            @Override
            protected boolean validateValue(Object pValue, int pIndex) {
                // Date and Calendar objects are already dates and pass without parsing.
                if ((pValue == null) || (pValue instanceof Date) || (pValue instanceof Calendar)) {
                    return true;
                }
                final String strValue = pValue.toString();
                if (!GenericValidator.isBlankOrNull(strValue)) {
                    try {
                        // Blank text passes, and a ParseException fails the element.
                        mDateFormat.parse(strValue);
                    } catch (ParseException e) {
                        return false;
                    }
                }
                return true;
            }
        };

        return dateTimeValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Checks if the field is a valid time.
     *
     * <p>The time pattern is taken from the var named after the action; the
     * parsed time must be less than one day.
     *
     * @return true if valid, false otherwise.
     */
    public static boolean validateTime(final org.apache.commons.validator.Validator pValidator,
                                       final ValidatorAction        pVa,
                                       final Field                  pField,
                                       final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because the format depends on the action's var and the locale.
        final ValidationMethod timeValidator = new ValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            private DateFormat mDateFormat;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                final String var = getVarValue(pVa, pField, pContext);
                mDateFormat = new SimpleDateFormat(var, pContext.getLocale());
                // Parsing in GMT puts a time-only value on the epoch day with no time-zone offset,
                // so its milliseconds count from midnight. Example: "23:59" with "HH:mm" gives
                // 86,340,000, which is under one day.
                mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                return true;
            }

            @Override
            protected boolean validateValue(Object pValue, int pIndex) {
                if ((pValue == null) || (pValue instanceof Date) || (pValue instanceof Calendar)) {
                    return true;
                }
                final String strValue = pValue.toString();
                if (!GenericValidator.isBlankOrNull(strValue)) {
                    try {
                        // The default lenient parsing accepts "24:00", which gives exactly
                        // 86,400,000 and so fails the check below.
                        final Date time = mDateFormat.parse(strValue);
                        // must be within one day (in milliseconds)
                        return time.getTime() < 86400000L;
                    } catch (ParseException e) {
                        return false;
                    }
                }
                return true;
            }
        };

        return timeValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * Returns the property value as an array: arrays as they are, collections
     * converted, null as an empty array and other values wrapped.
     */
	private static Object getPropertyAsArray(Object pBean, String pField)
    throws ValidatorException {
        // Reads the raw property through PropertyUtils, so nested or indexed property names work,
        // and wraps reflection errors in ValidatorException.
        Object propertyValue = null;
		try {
			propertyValue = PropertyUtils.getProperty(pBean, pField);
		} catch (IllegalAccessException e) {
            throw new ValidatorException(e.getMessage());
		} catch (InvocationTargetException e) {
            throw new ValidatorException(e.getMessage());
		} catch (NoSuchMethodException e) {
            throw new ValidatorException(e.getMessage());
		}
        Object result = null;
        // A null property becomes an empty array, so the element loop does nothing and the
        // property passes unless beforeValidate rejects it.
        if (propertyValue == null) {
        	result = new Object[0];
        } else if (propertyValue.getClass().isArray()) {
        	result = propertyValue;
        } else if (propertyValue instanceof Collection) {
        	// Example: a List of two strings becomes an Object[2] in the list's iteration order.
        	result = ((Collection)propertyValue).toArray();
        } else {
        	// A single value becomes a one-element array.
        	result = new Object[] {propertyValue};
        }
		return result;
    }

    /**
     * <p>Checks if a fields value is within a range (min &amp; max specified
     * in the vars).
     *
     * @return True if in range, false otherwise.
     */
    public static boolean validateIntRange(final org.apache.commons.validator.Validator pValidator,
                                           final ValidatorAction        pVa,
                                           final Field                  pField,
                                           final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because mMin and mMax come from this field's vars.
        final ValidationMethod intRangeValidator = new IntValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

            private int mMin;
            private int mMax;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                final String min = getVarValue("min", pVa, pField, pContext);
                // A blank or missing "action:min" var means no lower bound, as Integer.MIN_VALUE;
                // text that is not a number makes parseInt throw.
                mMin = StringUtils.isBlank(min) ? Integer.MIN_VALUE : Integer.parseInt(min);
                final String max = getVarValue("max", pVa, pField, pContext);
                // A blank or missing "action:max" var means no upper bound, as Integer.MAX_VALUE.
                mMax = StringUtils.isBlank(max) ? Integer.MAX_VALUE: Integer.parseInt(max);
                return true;
            }

            @Override
            protected boolean validateIntValue(int pValue) {
                // Both ends are included. Example: with min 1 and max 10, "10" passes and "11"
                // fails.
                return GenericValidator.isInRange(pValue, mMin, mMax);
            }
        };

        return intRangeValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Checks if a fields value is greater than or equal to the minimum value
     * specified in the vars.
     *
     * @return True if the value is OK, false otherwise.
     */
    public static boolean validateMin(final org.apache.commons.validator.Validator pValidator,
                                      final ValidatorAction        pVa,
                                      final Field                  pField,
                                      final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because mMin holds this field's limit.
        final ValidationMethod minValidator = new IntValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            private int mMin;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                // The var named after the action must hold an integer; if it is missing, parseInt
                // gets null and throws.
                mMin = Integer.parseInt(getVarValue(pVa, pField, pContext));
                return true;
            }

            @Override
            protected boolean validateIntValue(int pValue) {
                // The minimum itself passes. Example: with min 5, "5" passes and "4" fails.
                return GenericValidator.minValue(pValue, mMin);
            }
        };
        return minValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Checks if a fields value is less than or equal to the maximum value
     * specified in the vars.
     *
     * @return True if the value is OK, false otherwise.
     */
    public static boolean validateMax(final org.apache.commons.validator.Validator pValidator,
                                      final ValidatorAction        pVa,
                                      final Field                  pField,
                                      final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because mMax holds this field's limit.
        final ValidationMethod maxValidator = new IntValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            private int mMax;

            @Override
            protected boolean beforeValidate(Object                       pValues,
                                             int                          pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction              pVa,
                                             Field                        pField,
                                             ValidationContext            pContext) {
                // Same rule as the min check: the var named after the action must parse as an
                // integer.
                mMax = Integer.parseInt(getVarValue(pVa, pField, pContext));
                return true;
            }

            @Override
            protected boolean validateIntValue(int pValue) {
                // The maximum itself passes. Example: with max 5, "5" passes and "6" fails.
                return GenericValidator.maxValue(pValue, mMax);
            }
        };

        return maxValidator.validate(pValidator, pVa, pField, pContext);
    }

    /**
     * <p>Checks if the field's length is less than or equal to the maximum value.
     * A <code>null</code> value is considered valid. If encoding is specified - characters will be converted 
     * to it's bytes sequence, and length of bytes sequence will be validated.
     *
     * @return True if the length is less than or equal to max.
     */
    public static boolean validateMaxlength(final org.apache.commons.validator.Validator pValidator,
                                            final ValidatorAction        pVa,
                                            final Field                  pField,
                                            final ValidationContext      pContext)
    throws ValidatorException {
        // Built on each call because mMaxLength and mEncoding are per-call state, and mEncoding
        // can change while elements are being checked.
        final ValidationMethod maxlengthValidator = new ValidationMethod() {
            /** Class version string */
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";
            private int mMaxLength;

            /**
             * encoding ({@code null} - no encoding)
             */
            private String mEncoding;

            @Override
            protected boolean beforeValidate(Object             pValues,
                                             int                pValuesSize,
                                             org.apache.commons.validator.Validator pValidator,
                                             ValidatorAction    pVa,
                                             Field              pField,
                                             ValidationContext  pContext) {
                // Reads the var directly from the field without the resource-bundle lookup that
                // getVarValue does.
                mMaxLength = Integer.parseInt(pField.getVarValue(pVa.getName()));
                // An empty or null encoding turns off the byte-length check.
                mEncoding = pContext.getMaxLengthEncoding();
                return true;
            }

            // Overrides validateValueAddError rather than validateValue because the two checks
            // report different messages.
            @Override
            protected boolean validateValueAddError(Object                       pValues,
                                                    int                          pIndex,
                                                    org.apache.commons.validator.Validator pValidator,
                                                    ValidatorAction              pVa,
                                                    Field                        pField,
                                                    ValidationContext            pContext) {

                // Null elements pass; others are measured by their toString text.
                final Object value = Array.get(pValues, pIndex);
                if (value != null) {
                    final String v = value.toString();
                    // The character count is checked first and, on failure, reports the action's
                    // default message.
                    if (!GenericValidator.maxLength(v, mMaxLength)) {
                        addErrorMessage(pValidator, pField, pVa, pContext, null);
                        // no needed any more checks
                        return false;
                    }
                    // Example: with max 3 and UTF-8, "ééé" is 3 characters but 6 bytes, so it
                    // passes the first check and fails this one.
                    if (!StringUtils.isEmpty(mEncoding)) {
                        byte[] bytesValue = null;
                        int byteCount = 0;

                        try {
                            bytesValue = v.getBytes(mEncoding);
                            byteCount = bytesValue.length;
                            if (byteCount <= mMaxLength) {
                                return true;
                            }

                            // The message key is the action's message key with ".bytes" added.
                            String msg = pVa.getMsg() + BYTES_SUFFIX;
                            Arg arg = new Arg();
                            arg.setKey(mEncoding);
                            arg.setName(pVa.getName());
                            arg.setResource(false);
                            // The encoding name fills argument position 2 as literal text, not as
                            // a resource key.
                            arg.setPosition(2);

                            addErrorMessage(pValidator, pField, pVa, pContext, msg, arg);
                            // no needed any more checks
                            return false;
                        } catch (UnsupportedEncodingException ex) {
                            // unsupported encoding
                            mEncoding = null;
                            // Clearing mEncoding makes the remaining elements of this property
                            // skip the byte check, and the current element passes.
                            return true;
                        }
                    }
                }
                return true;
            }
        };

        return maxlengthValidator.validate(pValidator, pVa, pField, pContext);
    }
    
    /**
     * Add error message
     * @param pValidator
     * @param pField
     * @param pVa
     * @param pContext
     */
    private static void addErrorMessage(final org.apache.commons.validator.Validator pValidator,
                                       Field                        pField,
                                       final ValidatorAction              pVa,
                                       final ValidationContext            pContext,
                                       final String pMessage, final Arg... pAdditionalArgs) {
        // Each failure becomes one MessageBean of type "error" that carries the field key and the
        // form name.
        final MessageBean messageBean = new MessageBean();
        messageBean.setType("error");
        // Builds the text through the context's validator messages for this field, action and
        // locale; pMessage and the extra args are passed on with it.
        messageBean.setMessage(pContext.getMessages().getValidator().getMessage(pField, pVa, pContext.getLocale(), pMessage, pAdditionalArgs));
        messageBean.setFieldName(pField.getKey());
        messageBean.setBeanName(pValidator.getFormName());
        // Appends to the context's shared message list, so messages from every field and action
        // build up there.
        pContext.getMessages().getMessagesArray().add(messageBean);
    }

    /**
     * Search in validation xml file var with name specified
     * in config attribute of ValidatorAction.
     * @return var value
     */
    private static String getVarValue(ValidatorAction pVa, Field pField, ValidationContext pContext) {
        // Returns null when the field has no var named after the action.
        String result = null;
        final Var var = pField.getVar(pVa.getName());
        if (var != null) {
            // A resource var holds a bundle key, and it is resolved in the context locale;
            // otherwise the var's value is used as it is.
            if (var.isResource()) {
                result = pContext.getMessages().getMessageResources().getMessageFromBundle(pContext.getLocale(), var.getValue(), new Object[0]);
            } else {
                result = var.getValue();
            }
        }
        return result;
    }
    
    /**
     * Return value of variable with name variable specified by name
     * $config + ":" + $pVarPostfix
     */
    private static String getVarValue(String pVarPostfix, ValidatorAction pVa, Field pField, ValidationContext pContext) {
        String result = null;
        // Builds the name "<action>:<postfix>"; for example the action "intRange" with the postfix
        // "min" gives "intRange:min".
        StringBuffer varName = new StringBuffer(pVa.getName());
        varName.append(':').append(pVarPostfix);

        final Var var = pField.getVar(varName.toString());
        if (var != null) {
            if (var.isResource()) {
                result = pContext.getMessages().getMessageResources().getMessageFromBundle(pContext.getLocale(), var.getValue(), new Object[0]);
            } else {
                result = var.getValue();
            }
        }
        return result;
    }

    /**
     * Supporting short circuit validation for multiple values.
     */
    private static abstract class ValidationMethod {
        /** Class version string */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

        /**
         * Template for one action on one field: first the dependencies, then beforeValidate, then
         * one validateValueAddError call per element that is still in scope. Subclasses override
         * only the hooks.
         */
        public boolean validate(final org.apache.commons.validator.Validator pValidator,
                                final ValidatorAction        pVa,
                                final Field                  pField,
                                final ValidationContext      pContext)
        throws ValidatorException {
            // A fresh list per call collects the multi-valued conditions from the field and the
            // action, so they never leak between calls.
            List<Dependency> multiValueDependencies = new ArrayList<Dependency>();

            // A field-level condition that fails makes the action fail without any message.
            if (!need2ValidateField(pField, pContext, multiValueDependencies)) {
                return false;
            }

            // An action-level condition that fails counts as a pass, so only this action is
            // skipped.
            if (!need2ValidateAction(pVa, pField, pContext, multiValueDependencies)) {
                return true;
            }

            boolean result = true;
            // getPropertyAsArray returns a non-null array in each of its branches.
            final Object values = getPropertyAsArray(pContext.getBean(), pField.getProperty());
            if (values != null) {
                int length = Array.getLength(values);
                // A false result from beforeValidate skips every element and produces one message
                // for the whole property.
                result = beforeValidate(values, length, pValidator, pVa, pField, pContext);
                if (result) {
                    for (int i = 0; i < length; i++) {
                        // Elements whose index fails a multi-valued condition are skipped.
                        // Example: with the condition "mode=on" and mode set to ["on","off","on"],
                        // only elements 0 and 2 are checked.
                        if (checkMultiValueDependencies(multiValueDependencies, i, pContext)) {
                            // need to validate
                            if (!validateValueAddError(values, i, pValidator, pVa, pField, pContext)) {
                                result = false;
                                // Stops at the first bad element, so a property gets at most one
                                // message from this action.
                                break;
                            }
                        }
                    }
                } else {
                    // Reports the failed precondition of beforeValidate, for example an empty
                    // property for the required check.
                    addErrorMessage(pValidator, pField, pVa, pContext, null);
                }
            } else {
                result = false;
            }
            return result;
        }

        /**
         * <p>
         * Method called before validation of all values in the property.
         * <p>
         *
         * @param pValues    The multi-value property.
         * @param pValuesSize Multi-value property size
         * @param pValidator Validator
         * @param pVa Validator action
         * @param pField Current field
         * @param pContext Validation context
         *
         * @return True if required before actions succeded, false otherwise.
         */
        protected boolean beforeValidate(Object                       pValues,
                                         int                          pValuesSize,
                                         org.apache.commons.validator.Validator pValidator,
                                         ValidatorAction              pVa,
                                         Field                        pField,
                                         ValidationContext            pContext) {
            return true;
        }

        /**
         * Default per-element step: fetches element pIndex, checks it with validateValue and adds
         * the action's default message if it fails.
         */
        protected boolean validateValueAddError(Object                       pValues,
                                                int                          pIndex,
                                                org.apache.commons.validator.Validator pValidator,
                                                ValidatorAction              pVa,
                                                Field                        pField,
                                                ValidationContext            pContext) {
            // Array.get also works for primitive arrays and returns their boxed elements.
            final Object value = Array.get(pValues, pIndex);
            if (!validateValue(value, pIndex)) {
                addErrorMessage(pValidator, pField, pVa, pContext, null);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Validate value
         * @param pValue
         * @param pIndex Index of value in multi-value property
         * @return <code>true</code> if value is correct, <code>false</code> otherwise
         */
        protected boolean validateValue(Object pValue, int pIndex) {
            return true;
        }
    }

    /**
     * Turns each element into an int and passes it to validateIntValue; the base version accepts
     * any int, which makes it the plain integer check.
     */
    private static class IntValidationMethod extends ValidationMethod {
        /** Class version string */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 768601 $";

        @Override
        protected boolean validateValue(Object pValue, int pIndex) {
            if (pValue == null) {
                return true;
            }
            final int value;
            // Numbers are narrowed with intValue. Example: 3.9 becomes 3, and the long 4294967297
            // becomes 1.
            if (pValue instanceof Number) {
                value = ((Number) pValue).intValue();
            } else {
                final String strValue = pValue.toString();

                // Null and blank text pass, so an empty optional field is not an error.
                if (GenericValidator.isBlankOrNull(strValue)) {
                    return true;
                }

                try {
                    // parseInt rejects "3.0", " 5" and values outside the int range, and each of
                    // these fails the element.
                    value = Integer.parseInt(strValue);
                } catch (final NumberFormatException e) {
                    return false;
                }
            }
            // Only a value that converted to an int reaches the range checks of the subclasses.
            return validateIntValue(value);
        }

        /**
         * Validate integer value
         * @param pValue
         * @return <code>true</code> if value is correct, <code>false</code> otherwise
         * @see #validateValue(Object, int)
         */
        protected boolean validateIntValue(int pValue) {
            // Accepts every int; subclasses override this to apply limits.
            return true;
        }
    }

}
