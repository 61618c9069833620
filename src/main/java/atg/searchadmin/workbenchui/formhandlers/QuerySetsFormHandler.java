package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Provides form handling methods for the main Query Rules folder form, and the Rule Sets folder form.
 */
public class QuerySetsFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QuerySetsFormHandler.java#2 $$Change: 768601 $";
    /**
     * These are the bundle keys for the two name templates the service uses to name a copied rule
     * set.
     */
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
    private static final String COPY_TEMPLATE_KEY = "copyTemplate";
    private static final String QUERY_SET_ID = "querySetId";
    private String mQuerySetId;
    private String mSort;

    /**
     * Gets query set id
     *
     * @return query set id
     */
    public String getQuerySetId() {
        return mQuerySetId;
    }

    /**
     * Sets query set id
     *
     * @param pQuerySetId query set id
     */
    public void setQuerySetId(String pQuerySetId) {
        mQuerySetId = pQuerySetId;
    }

    /**
     * Get sort coloumn name
     *
     * @return sort coloumn name
     */
    public String getSort() {
        return mSort;
    }

    /**
     * Sets sort coloumn name
     *
     * @param pSort sort coloumn name
     */
    public void setSort(String pSort) {
        mSort = pSort;
    }

    /**
     * Handles copying Query Rule Set to new Query Sets.
     *
     * @param pRequest  HTTP request object
     * @param pResponse HTTP response object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleCopyQueryRuleSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {
        String url;

        try {
            // Both templates are read for the user's locale, so the copy's generated name follows
            // that locale.
            String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), FIRST_COPY_TEMPLATE_KEY);
            String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);

            QueryRuleSet newQueryRuleSet = getQueryRuleService().copyQueryRuleSet(getQuerySetId(), firstCopyTemplate, copyTemplate);
            // The confirmation carries item details for the new set. These are its id, node type,
            // name, description, its position among query sets looked up by name, and whether it
            // already holds rule groups.
            ItemInfoBean itemInfoBean = new ItemInfoBean(newQueryRuleSet.getId(),
                newQueryRuleSet.getNodeType().toString(),
                newQueryRuleSet.getName(),
                newQueryRuleSet.getDescription(),
                CustomizationItemHelper.getQuerySetIndex(getQueryRuleService(), newQueryRuleSet.getName()),
                /* has sub items */
                newQueryRuleSet.getChildQueryRuleGroups().size() > 0);
            // The name and id come from the returned copy, never from the source set.
            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_set", newQueryRuleSet.getName(), itemInfoBean);
            url = addParamToURL(getSuccessURL(), QUERY_SET_ID, newQueryRuleSet.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException ex) {
            // Both failures end on the error URL. A missing source set is reported as an update
            // error.
            getMessages(pRequest).addErrorCreateMessage(ex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException ex) {
            getMessages(pRequest).addErrorUpdateMessage(ex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }

    /**
     * Handles submitting of the sort toolbar form
     *
     * @param pRequest  HTTP request object
     * @param pResponse HTTP response object
     * @return <code>false</code>
     * @throws javax.servlet.ServletException if an error occurs
     * @throws java.io.IOException            if an error occurs
     */
    public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // This handler does no work besides the redirect. The sort value is only stored by its
        // setter.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        // Always false, because the response has already been redirected or forwarded.
        return false;
    }
}
