package atg.searchadmin.adminui.taglib.functions;

import java.util.Arrays;
import java.util.Collection;

/**
 * Class is designed to implement the function contains(p1, p2) in JSP EL.
 * If p1 is a String array, the function will return true if p2 is a member of the array and
 * false otherwise.
 */
public class ContainsFunction {
	/**
	 * Class version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/functions/ContainsFunction.java#2 $$Change: 768601 $";

	/**
	 * Check if pString is a member of pList
	 *
	 * @param pList - String array
	 * @param pString - String to check
	 * @return boolean - true if pString is a member of pList, false otherwise
	 */
	public static boolean contains(Object pList, String pString) {
		Collection<String> collection = null;
		// A null or non-array pList yields false. The cast below throws ClassCastException for any
		// array type other than String[], such as int[] or Object[].
		if(pList != null && pList.getClass().isArray()) {
			collection = Arrays.asList((String[]) pList);
		}
		
		return collection != null && collection.contains(pString);
	}
}
