package atg.searchadmin.adminui.validator.compare;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The abstract class for classes that are responsible for fields comparing.
 */
public abstract class AbstractFieldsComparator implements FieldsComparator {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/AbstractFieldsComparator.java#2 $$Change: 768601 $";


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean compare(Object pBean, String pFieldA, String pFieldB, Relation pRelation)
			throws CompareException {
		// Any CompareException, whether from reading a property or from comparing, is rewrapped
		// with the beans, fields and relation. A plain wrapper from getFieldValue is dropped by
		// unwrap, leaving the reflection error as the direct cause.
		try {
			Object valueA = getFieldValue(pBean, pFieldA);
			Object valueB = getFieldValue(pBean, pFieldB);
			// The relation reads as A relation B, so GT holds when A is greater than B.
			return pRelation.isRelationHolds(compare(valueA, valueB));
		} catch(CompareException e) {
			throw new CompareException(pBean, pBean, pFieldA, pFieldB, pRelation, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean compare(Object pBeanA, Object pBeanB, String pFieldA,
			String pFieldB, Relation pRelation) throws CompareException {
		try {
			Object valueA = getFieldValue(pBeanA, pFieldA);
			Object valueB = getFieldValue(pBeanB, pFieldB);
			return pRelation.isRelationHolds(compare(valueA, valueB));
		} catch (CompareException e) {
			throw new CompareException(pBeanA, pBeanB, pFieldA, pFieldB, pRelation, e);
		}
	}
	
	/**
	 * Compare two objects
	 * @param pValueA first object
	 * @param pValueB second object
	 * @return <tt>0</tt> if they are equals, &lt; zero if value<sub>1</sub>
     *         is less than value<sub>2</sub>, and &gt; zero if value<sub>1</sub> is
     *         greater than value<sub>2</sub>
	 * @throws CompareException if comparison failed with an error
	 */
	protected abstract int compare(Object pValueA, Object pValueB) throws CompareException;
	
	
	
	/**
	 * Property names follow PropertyUtils syntax, so nested and indexed paths such as "a.b" or
	 * "a[0]" work. Reflection failures become plain CompareExceptions.
	 */
	private Object getFieldValue(Object pBean, String pField) throws CompareException {
		try {
			final Object result = PropertyUtils.getProperty(pBean, pField);
			return result;
		} catch(IllegalAccessException e) {
			throw new CompareException(e);
		} catch(InvocationTargetException e) {
			throw new CompareException(e);
		} catch(NoSuchMethodException e) {
			throw new CompareException(e);
		}
	}

}
