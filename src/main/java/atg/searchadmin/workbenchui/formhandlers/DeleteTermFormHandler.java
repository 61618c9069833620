package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Handles delete of terms.
 */
public class DeleteTermFormHandler extends SearchAdminFormHandler {

    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTermFormHandler.java#2 $$Change: 768601 $";

    /**
     * Term item type
     */
    public static final String TERM_TYPE = "term";
    /**
     * Term Id parameter name
     */
    private static final String TERM_ID_PARAMETER_NAME = "termId";

    /**
     * Term id.
     */
    private String mTermId;

    /**
     * Delegate to term dictionary service.
     *
     * @return an implementation of service to work with term dictionary
     */
    public TermDictionaryService getTermDictionaryService() {
        // The service is fetched from the factory singleton on every call rather than held in a
        // field.
        return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
    }

	/**
	 * Term id.
	 *
	 * @return String The term id.
	 */
    public String getTermId() {
        return mTermId;
    }

    /**
     * Set term Id.
     *
     * @param pTermId The term id.
     */
    public void setTermId(String pTermId) { mTermId = pTermId; }

    /**
     * Handler for the term delete.
     * Delegates it to business service layer and redirects flow according
     * to configuration and / or current user activity.
     *
     * @param pRequest  Dynamo http servlet request
     * @param pResponse Dynamo http servlet response
     * @return true, if handling succeeded and no navigation is required
     * @throws ServletException      in case of delegated service or API errors
     * @throws IOException           in case of delegated service or API errors
     * @throws ItemNotFoundException in case of delegated service or API errors
     */
    public boolean handleDeleteTerm(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, ItemNotFoundException {
        TermDictionaryService termDictionaryService = getTermDictionaryService();
        // The term is loaded and its parent captured before deleteTerm, so the navigation step
        // below does not depend on the removed term. An unknown id raises ItemNotFoundException
        // here, before anything is deleted.
        Term term = termDictionaryService.findTermById(mTermId);
        TermParentNode parent = term.getParentNode();
        String termName = termDictionaryService.deleteTerm(mTermId);
        ItemInfoBean itemInfoBean = new ItemInfoBean(mTermId, TERM_TYPE);
        getMessages(pRequest).addConfirmDeleteMessage("confirm_object.term",
            termName, itemInfoBean);

        // Only when the parent is itself a term is termId replaced with the parent's id, so the
        // success page gets the parent instead of the deleted term. For any other parent type the
        // parameter stays as sent.
        if (parent.getNodeType().equals(TermParentNodeNodeType.getTerm())) {
            pRequest.setParameter(TERM_ID_PARAMETER_NAME, parent.getId());
        }

        // The parameter has to be set before this call, because the redirect or forward is issued
        // here.
        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

        // Always false, since navigation has already been performed.
        return false;
    }
}
