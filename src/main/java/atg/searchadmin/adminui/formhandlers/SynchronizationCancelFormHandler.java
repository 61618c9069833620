package atg.searchadmin.adminui.formhandlers;

import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Cancels the indexing work tied to one sync task id and then closes the popup that submitted the
 * request.
 */
public class SynchronizationCancelFormHandler extends SearchAdminFormHandler {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationCancelFormHandler.java#2 $$Change: 768601 $";

	// ---------------------------------------------
	// Fields

	String mSyncTaskId;

	// ---------------------------------------------

	// ---------------------------------------------
	// Getters & Setters
	/**
	 * @param pSyncTaskId
	 *            The syncTaskId to set.
	 */
	public void setSyncTaskId(String pSyncTaskId) {
		mSyncTaskId = pSyncTaskId;
	}

	/**
	 * @return Returns the syncTaskId.
	 */
	public String getSyncTaskId() {
		return mSyncTaskId;
	}

	// ---------------------------------------------

	// ---------------------------------------------
	/** @name Form Handler Methods */
	// ---------------------------------------------
	// @{

	/**
	 * Interrupts the indexing thread with the syncTaskId
	 * 
	 * @param pRequest
	 *            , DynamoHttpServletRequest
	 * @param pResponse
	 *            , DynamoHttpServletResponse
	 * @return false
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean handleCancelProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws ServletException, IOException {

		// The id is passed through as set on the form, and the outcome of the cancel is not
		// checked before redirecting.
		ServiceFactory.getInstance().getIndexLoader().cancelIndexingThreadBySyncTaskId(getSyncTaskId());

		// The popup-closing variant is used so the calling page, not the popup, shows the success
		// URL.
		closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}

}
