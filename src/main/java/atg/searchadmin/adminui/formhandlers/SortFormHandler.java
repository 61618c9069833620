package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * <p>
 * This is from which any other form handler that needs to provide sorting
 * capabilities needs to inherit from.
 * <p>
 * 
 * 
 */

public class SortFormHandler extends SearchAdminFormHandler {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SortFormHandler.java#2 $$Change: 768601 $";

	// Sorting from HashMap.
	private Map mSortTables = new HashMap();

	/**
	 * Returns mSortTables.
	 * 
	 * @return mSortTables
	 */
	public Map getSortTables() {
		// The same map instance is returned, so callers and form bindings change this handler's
		// state directly.
		return mSortTables;
	}

	/**
	 * Sets mSortTables with pSortTables.
	 * 
	 * @param pSortTables
	 */
	public void setSortTables(Map pSortTables) {
		mSortTables = pSortTables;
	}

	/**
	 * Redirects page to successURL.
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return false
	 * @throws IOException
	 * @throws ServletException
	 */
	public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws IOException, ServletException {

		// Sorting makes no server-side change. Values bound into the sort tables survive the
		// redirect because they live on this handler.
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}
}
