package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Provides form handling methods for the main refinement configuration folder form, and the Facet Sets folder form.
 */
public class RefConfigFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefConfigFormHandler.java#2 $$Change: 768601 $";
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
    private static final String COPY_TEMPLATE_KEY = "copyTemplate";
    private String mRefConfigId;
    private String mSort;
    /**
     * This is the parameter name under which the new facet set's id is added to the success URL.
     */
    private static final String FACET_SET_ID = "facetSetId";

    /**
     * Gets refinement configuration id
     * @return refinement configuration id
     */
    public String getRefConfigId() {
        return mRefConfigId;
    }

    /**
     * Gets coloumn name in which the sorting was initiated
     *
     * @return column name
     */
    public String getSort() {
        return mSort;
    }

    /**
     * Sets refinement configuration id
     * @param pRefConfigId refinement configuration id
     */
    public void setRefConfigId(String pRefConfigId) {
        mRefConfigId = pRefConfigId;
    }

    /**
     * Sets coloumn name in which the sorting was initiated
     *
     * @param pSort coloumn name
     */
    public void setSort(String pSort) {
        mSort = pSort;
    }

    /**
     * Handles submitting of the sort toolbar form
     *
     * @param pRequest HTTP request object
     * @param pResponse HTTP response object
     * @return <code>false</code>
     * @throws java.io.IOException if an error occurs
     * @throws javax.servlet.ServletException if an error occurs
     */
    public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        // This handler only redirects. The sort column is kept by its setter.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Handles copying a facet set
     *
     * @param pRequest  HTTP request object
     * @param pResponse HTTP response object
     * @throws java.io.IOException if an error occurs
     * @throws javax.servlet.ServletException if an error occurs
     * @return <code>false</code>
     */
    public boolean handleCopy(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
            ServletException, CreateException {
        try {
            // The resources and messages are fetched once and reused for both templates and for
            // the confirmation.
            MessageResources messageResources = getMessageResources(pRequest);
            Messages messages = getMessages(pRequest);

            String firstCopyTemplate = messageResources.getMessageFromBundle(getUserLocale(), FIRST_COPY_TEMPLATE_KEY);
            String copyTemplate = messageResources.getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);
            // mRefConfigId is the facet set being copied. The two templates from the user's locale
            // bundle are used to name the copy.
            FacetSet facetSet = getRefinementConfigService().copyFacetSet(mRefConfigId, firstCopyTemplate, copyTemplate);

            String newName = facetSet.getName();
            // These are the item details for the confirmation: the copy's id, base facet type,
            // name and description, its position among facet sets found by the new name, and
            // whether it has child facets.
            ItemInfoBean itemInfoBean = new ItemInfoBean(facetSet.getId(),
                    facetSet.getBaseFacetType().toString(),
                    newName,
                    facetSet.getDescription(),
                    CustomizationItemHelper.getFacetSetIndex(getRefinementConfigService(), newName),
                    /* has child items */
                    facetSet.getChildFacets().size() > 0);
            messages.addConfirmCreatedMessage("confirm_object.facet_set", newName, itemInfoBean);

            // The success URL points at the copy, not the source.
            String url = addParamToURL(getSuccessURL(), FACET_SET_ID, facetSet.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            // Only a missing item is caught here. The item on this page is gone, so navigation
            // falls back to the parent link.
            getMessages(pRequest).addErrorCopyMessage(e);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }
}
