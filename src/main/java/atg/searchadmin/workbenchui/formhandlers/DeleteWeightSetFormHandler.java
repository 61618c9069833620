package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Handles delete of term weight sets.
 */
public class DeleteWeightSetFormHandler extends SearchAdminFormHandler {

    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteWeightSetFormHandler.java#2 $$Change: 768601 $";

    /**
     * Term weight set item type
     */
    public static final String ITEM_TYPE_WEIGHT_SET = "termWeightSet";

    /**
     * Weight Set id.
     */
    private String mWeightSetId;

    /**
     * Weight set id.
     *
     * @return String The weight set id.
     */
    public String getWeightSetId() {
        return mWeightSetId;
    }

    /**
     * Set the weight set id.
     *
     * @param pWeightSetId Weight Set ID
     */
    public void setWeightSetId(String pWeightSetId) { mWeightSetId = pWeightSetId; }

    /**
     * Handler for the weight set delete.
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
    public boolean handleDeleteWeightSet(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, RemoveException {
        // The service comes straight from the factory here, not through an overridable getter as
        // in the other delete handlers.
        TermWeightsService weightsService = CustomizationsServiceFactory.getInstance()
                .getTermWeightsService();
        // The returned value is the weight set name shown in the confirmation. If the call throws
        // RemoveException, no message is added and no navigation happens.
        String weightSet = weightsService.deteleTermWeightSet(mWeightSetId);
        ItemInfoBean itemInfoBean = new ItemInfoBean(mWeightSetId, ITEM_TYPE_WEIGHT_SET);
        getMessages(pRequest).addConfirmDeleteMessage("confirm_object.term_weigh_set", weightSet, itemInfoBean);

        // Navigation follows the queued confirmation message.
        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

        // Always false, because closePopupRedirectOrForward has already navigated.
        return false;
    }
}
