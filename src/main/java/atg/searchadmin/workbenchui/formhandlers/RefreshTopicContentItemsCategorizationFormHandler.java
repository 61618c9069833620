/*
 * Redirects the Topic Content Items Categorization page back to its success URL on a refresh, a
 * cancel or a stop check, so the page is rendered again. The cancel handler delegates to the stop
 * check handler, and every handler returns false after redirecting, so the form framework does not
 * go on to render the requesting page.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This class manages refresh call requests for the Topic Content Items Categorization page
 */
public class RefreshTopicContentItemsCategorizationFormHandler
        extends RefreshFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshTopicContentItemsCategorizationFormHandler.java#2 $$Change: 768601 $";

    @Override
    public boolean handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    @Override
    public boolean handleCancelProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
		// Cancelling does no work of its own here. The result, which is false, comes from
		// handleCheckStop after its redirect.
		return handleCheckStop(pRequest,pResponse);
    }

	public boolean handleCheckStop(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws ServletException, IOException {
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}
}
