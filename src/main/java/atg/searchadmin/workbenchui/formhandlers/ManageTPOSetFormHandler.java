package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Both handlers return true without redirecting, so the page that submitted the form keeps
 * rendering; no TPO set is created or updated here.
 */
public class ManageTPOSetFormHandler extends SearchAdminFormHandler {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTPOSetFormHandler.java#2 $$Change: 768601 $";

    //-------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------

    /**
     * Creates a new TPOSet.
     * 
     * @param pRequest
     *            DynamoHttpServletRequest object
     * @param pResponse
     *            DynamoHttpServletResponse object
     * @return always true
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws ServletException,
            IOException {
        // TODO implement
        return true;
    } // end of method handleCreate

    // ***********************************

    /**
     * Updates this TPO set
     * 
     * @param pRequest
     *            DynamoHttpServletRequest object
     * @param pResponse
     *            DynamoHttpServletResponse Object
     * @return always true
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws ServletException,
            IOException {
        // TODO implement
        return true;
    } // end of method handleUpdate

}
