package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Holds paging state for the sync step errors view. Current page and items per page are plain ints
 * with no range check, and both start at 0 until a form sets them.
 */
public class SyncStepErrorFormHandler extends SearchAdminFormHandler {

	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.java#2 $$Change: 768601 $";

	// ------------------------------------
	// Fields
	// ------------------------------------

	private int mCurrentPage;
	private int mItemsPerPage;

	// ------------------------------------
	// Accessors
	// ------------------------------------

	/**
	 * The current page that should be rendered in the viewlet.
	 * @return
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * The current page that should be rendered in the viewlet.
	 * @param pCurrentPage
	 */
	public void setCurrentPage(int pCurrentPage) {
		mCurrentPage = pCurrentPage;
	}

	/**
	 * The number of items per page in the view.
	 * @return
	 */
	public int getItemsPerPage() {
		return mItemsPerPage;
	}

	/**
	 * The number of items per page in the view.
	 * @param pItemsPerPage
	 */
	public void setItemsPerPage(int pItemsPerPage) {
		mItemsPerPage = pItemsPerPage;
	}


	// ------------------------------------


	/**
	 * Handle changing pages for the sync step errors view.  This just redirects
	 * back to the success URL with the new paging values set on this handler.
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
	throws ServletException, IOException {
		// redirect to same page
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		// False is returned because the response has already been redirected to the success URL.
		return false;
	}


}
