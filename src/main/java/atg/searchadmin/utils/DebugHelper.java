/*
 * Joins the elements of a collection into one string, handing each element to a caller-supplied
 * PrintFormatter that appends its own text into a shared StringBuffer.
 */
package atg.searchadmin.utils;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 *  Methods for supporting debugging.   
 */

public class DebugHelper {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/utils/DebugHelper.java#2 $$Change: 768601 $";
	
	// Appends a formatted representation of an item to a buffer
	public interface PrintFormatter {
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/utils/DebugHelper.java#2 $$Change: 768601 $";
		
		public StringBuffer appendFormatted(
				StringBuffer sb, Object itemToFormat);
	}

	/**
	 * The separator goes only between elements, so three elements joined with ", " give "a, b, c",
	 * and an empty collection gives "". The formatter's return value is ignored, so it must append
	 * directly into the buffer it is given.
	 */
	public static String printCollection(Collection c, PrintFormatter f, String separator) {
		StringBuffer sb = new StringBuffer();
		Iterator itr = c.iterator();
		while (itr.hasNext()) {
			f.appendFormatted(sb, itr.next());
			if (itr.hasNext())
				sb.append(separator);
		}
		return sb.toString();		
	}
}
