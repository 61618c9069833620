/*
 * Sorts query rules. The form posts a sort value that setSort keeps in this handler. handleSort
 * only redirects to the success URL so the page renders again, and the page can read the stored
 * value back through getSort.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Handles sorting of query rules.
 *
 */
public class SortQueryRuleFormHandler
        extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler.java#2 $$Change: 768601 $";

    // --------------------------------------------------
    // Properties
    // --------------------------------------------------

    private String mSort;

    public String getSort() {
        return mSort;
    }

    public void setSort(String pSort) {
        mSort = pSort;
    }

    // --------------------------------------------------
    // Handler methods
    // --------------------------------------------------

    public boolean handleSort(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
            throws IOException, ServletException {
        // Returning false after the redirect tells the form framework that the response is already
        // handled, so the posting page is not rendered as well.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }
}
