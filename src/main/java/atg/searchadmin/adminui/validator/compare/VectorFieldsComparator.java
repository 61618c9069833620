package atg.searchadmin.adminui.validator.compare;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.iterators.ArrayIterator;

/**
 * Use the class for comparison where it needs to verify two vectors.
 * The class obtains elements for comparison from <code>Iterable</code>,
 * <code>Iterator</code>, <code>Array</code>, <code>Map</code> (
 * in this case the set of values is treated as vector) or
 * single object that is not one of this interfaces and not an array.          
 * 
 *
 * @param <B> that must compare fields
 */
public class VectorFieldsComparator<B extends AbstractFieldsComparator> extends AbstractFieldsComparator {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/VectorFieldsComparator.java#2 $$Change: 768601 $";
	
	private B mBody;
	

	/**
	 * Constructs vector comparator. There is no works except remembers body comparator.
	 * @param pBody a body comparator
	 */
	public VectorFieldsComparator(B pBody) {
		if (pBody == null) {
			throw new IllegalArgumentException("body is null");
		} else {
			mBody = pBody;
		}

	}

	/**
	 * Returns the comparator of one slots.
	 * @return comparator of slots
	 */
	protected B body() {
		return mBody;
	}
	
	/**
	 * Creates an iterator over object in order to give an way to handle object
	 * as the vector regardless to notation that it has.
	 * @param pObject the object
	 * @return an iterator of objects
	 */
	protected Iterator<?> asIterator(Object pObject) {
		// Iterable is tested before arrays and Map, and a String is none of these, so it counts as
		// a single element. A Map's values are compared in its iteration order, which a HashMap
		// does not fix. An Iterator argument is consumed by the comparison.
		if(pObject instanceof Iterable<?>) {
			return ((Iterable<?>)pObject).iterator();
		} else if(pObject.getClass().isArray()) {
			return new ArrayIterator(pObject);
		} else if(pObject instanceof Map<?,?>) {
			return ((Map<?,?>)pObject).values().iterator();
		} else if(pObject instanceof Iterator) {
			return Iterator.class.cast(pObject);
		} else {
			// A single value is treated as a one-element vector
			return Collections.singleton(pObject).iterator();
		}

	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected int compare(Object pValueA, Object pValueB) throws CompareException {
		
		final Iterator iA = asIterator(pValueA);
		final Iterator iB = asIterator(pValueB);
		// Comparison is lexicographic: the first non-zero body result wins, and with an equal
		// prefix the longer vector is greater. Example: [1,2] vs [1,2,3] gives -1, and empty vs
		// empty gives 0.
		while(iA.hasNext()) {
			final Object nextA = iA.next();
			if(! iB.hasNext()) {
				return 1;
			} else {
				final Object nextB = iB.next();
				final int compareResult = body().compare(nextA, nextB);
				if(compareResult != 0) {
					return compareResult;
				}
			}
		}

		return iB.hasNext() ? -1 /* the array A ended but array B has elements */ : 0;		
	}

}
