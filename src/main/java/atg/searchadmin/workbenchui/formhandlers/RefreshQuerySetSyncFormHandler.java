package atg.searchadmin.workbenchui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This class tracks state variable for rendering new page every time when progress bar has updated.
 */
public class RefreshQuerySetSyncFormHandler
        extends RefreshFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshQuerySetSyncFormHandler.java#2 $$Change: 768601 $";

    /**
     * Starts at 0 and goes up by one on each refresh. Only the change between requests matters, so
     * wrapping past Integer.MAX_VALUE still gives a different value.
     */
    private int mStateIndex = 0;

    public int getStateIndex() {
        return mStateIndex;
    }

    public void setStateIndex(int pStateIndex) {
        mStateIndex = pStateIndex;
    }

    @Override
    public boolean handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        mStateIndex++;// update state index,so the droplet will reevaluate the page.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        // False ends request processing because the response has already been redirected or
        // forwarded.
        return false;
    }
}
