package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Handles delete of dictionaries.
 */
public class DeleteTermDictFormHandler extends SearchAdminFormHandler {

    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTermDictFormHandler.java#2 $$Change: 768601 $";

    /**
     * Term dictionary item type
     */
    public static final String DICTIONARY_TYPE = "termDictionary";

    /**
     * Dictionary id.
     */
    private String mDictionaryId;

	/**
	 * Dictionary id.
	 *
	 * @return String The dictionary id.
	 */
    public String getDictionaryId() {
        // Returns the id as last set; it is never filled in or checked by this class, and
        // handleDeleteDictionary uses it unchanged.
        return mDictionaryId;
    }

    /**
     * Delegate to term dictionary service.
     *
     * @return an implementation of service to work with term dictionary
     */
    public TermDictionaryService getTermDictionaryService() {
        // The service is fetched from the factory singleton on every call rather than held in a
        // field, so no reference is kept between requests.
        return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
    }

    /**
     * Set dictionary Id.
     *
     * @param pDictionaryId The dictionary id.
     */
    public void setDictionaryId(String pDictionaryId) { mDictionaryId = pDictionaryId; }

    /**
     * Handler for the dictionary delete.
     * Delegates it to business service layer and redirects flow according
     * to configuration and / or current user activity.
     *
     * @param pRequest  Dynamo http servlet request
     * @param pResponse Dynamo http servlet response
     * @return true, if handling succeeded and no navigation is required
     * @throws ServletException in case of delegated service or API errors
     * @throws IOException      in case of delegated service or API errors
     * @throws RemoveException  in case of delegated service or API errors
     */
    public boolean handleDeleteDictionary(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, RemoveException {
        TermDictionaryService termDictionaryService = getTermDictionaryService();
        // The dictionary is deleted first; the returned name feeds the confirmation message. If
        // the delete throws, no message is added, no navigation happens, and the exception
        // propagates.
        String dictionaryName = termDictionaryService.deleteTermDictionary(mDictionaryId);
        ItemInfoBean itemInfoBean = new ItemInfoBean(mDictionaryId, DICTIONARY_TYPE);
        getMessages(pRequest).addConfirmDeleteMessage("confirm_object.term_dictionary",
            dictionaryName, itemInfoBean);

        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

        // Always false: closePopupRedirectOrForward has already navigated, so the request must not
        // be processed further.
        return false;
    }
}
