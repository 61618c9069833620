package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Provides form handling methods for Query Rule Tree folders.
 */
public class QueryRuleTreeFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleTreeFormHandler.java#2 $$Change: 768601 $";
    /**
     * Request parameter names. QUERY_GROUP_NAME and QUERY_RULE_NAME are also the field names given
     * to validateField, so they must match the form fields.
     */
    private static final String QUERY_GROUP_ID = "queryGroupId";
    private static final String QUERY_GROUP_NAME = "queryGroupName";
    private static final String QUERY_RULE_ID = "queryRuleId";
    private static final String QUERY_RULE_NAME = "queryRuleName";
    public String mQueryGroupId;
    public String mQueryGroupName;
    public String mParentId;
    /**
     * Stays -1 when the request sets no position. The group copy and both transfers pass it to the
     * service unchanged.
     */
    private int mIndex = -1;
    private String mQueryRuleId;
    private String mQueryRuleName;

    /**
     * Gets query rule name
     * @return query rule name
     */
    public String getQueryRuleName() {
        return mQueryRuleName;
    }

    /**
     * Sets query rule name
     * @param pQueryRuleName query rule name
     */
    public void setQueryRuleName(String pQueryRuleName) {
        mQueryRuleName = pQueryRuleName;
    }

    /**
     * Gets query rule id
     * @return query rule id
     */
    public String getQueryRuleId() {
        return mQueryRuleId;
    }

    /**
     * Sets query rule id
     * @param pQueryRuleId the id
     */
    public void setQueryRuleId(String pQueryRuleId) {
        mQueryRuleId = pQueryRuleId;
    }

    /**
     * Gets index of the current item within the parent path
     * @return index of the current item within the parent path
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * Sets index of the current item within the parent path
     * @param pIndex index of the current item within the parent path
     */
    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }

    /**
     * Gets parent id
     * @return parent id
     */
    public String getParentId() {
        return mParentId;
    }

    /**
     * Sets parent id
     * @param pParentId parent id
     */
    public void setParentId(String pParentId) {
        mParentId = pParentId;
    }

    /**
     * Gets the query rule group name
     * @return new query rules group name
     */
    public String getQueryGroupName() {
        return mQueryGroupName;
    }

    /**
     * Sets the query rule group name
     * @param pQueryGroupName query rules group name
     */
    public void setQueryGroupName(String pQueryGroupName) {
        mQueryGroupName = pQueryGroupName;
    }

    /**
     * Gets query rule group id
     * @return query rule group id
     */
    public String getQueryGroupId() {
        return mQueryGroupId;
    }

    /**
     * Sets query rule group id
     * @param pQueryGroupId query rule group id
     */
    public void setQueryGroupId(String pQueryGroupId) {
        mQueryGroupId = pQueryGroupId;
    }

    /**
     * Handles copying a Query Rule Group to a new Query Rule Group named from the copy templates.
     * @param pRequest HTTP request object
     * @param pResponse HTTP response object
     * @return <code>false</code>
     * @exception javax.servlet.ServletException if an error occurs
     * @exception java.io.IOException if an error occurs
     * @exception javax.ejb.CreateException if an error occurs
     */
    public boolean handleCopyToNewQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {

        String url = null;

        try {
            // Both copy templates are read from the bundle for the user's locale, so the generated
            // name of the copy follows that locale. The service builds the name from them.
            String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "firstCopyTemplate");
            String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "copyTemplate");


            // The service returns the new group. Its generated name and id, not the submitted
            // ones, drive the message and the success URL.
            QueryRuleGroup newGroup = getQueryRuleService().copyQueryRuleGroup(getQueryGroupId(), firstCopyTemplate, copyTemplate);

            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_group",
                    newGroup.getName());

            // The success URL carries the new group's id, so the next page opens the copy rather
            // than the source.
            url = addParamToURL(getSuccessURL(), QUERY_GROUP_ID, newGroup.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException ex) {
            // A name clash creates nothing, so the user returns to the error URL with a create
            // error.
            Messages messages = getMessages(pRequest);

            messages.addErrorCreateMessage(ex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException ex) {
            // A missing source group means the item on this page is gone, so navigation falls back
            // to the parent link instead of the error URL.
            getMessages(pRequest).addErrorUpdateMessage(ex);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        // Always false, because every path has already redirected or forwarded the response.
        return false;
    }

    /**
     * Handles renaming of Query Group item.
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @throws javax.servlet.ServletException
     *          A servlet exception.
     * @throws java.io.IOException
     *          An I/O exception.
     */
    public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        String url;

        // check if the form was valid
        if (!validateField(QUERY_GROUP_NAME, pRequest, pResponse)) {
            // The group name is invalid, so the error is reported and the handler stops before the
            // service is called.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            // Only the id and the new name are sent. The group keeps its id, so the same id goes
            // into the success URL. The literal "queryGroupId" has the same value as
            // QUERY_GROUP_ID.
            getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(), getQueryGroupName());

            // Setting Success URL
            url = addParamToURL(getSuccessURL(), "queryGroupId", getQueryGroupId());

            // Setting messages after url, since the url creates messages on it's own
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_group", getQueryGroupName());
            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException ex) {
            // error updating, redirect to parent
            getMessages(pRequest).addErrorUpdateMessage(ex);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (DuplicateItemNameException e) {
            // error updating, redirect to parent
            getMessages(pRequest).addErrorUpdateMessage(e);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }

        return false;
    }

    /**
     * Handles copying of QueryRuleGroup items, both by drag and drop and by choosing an action from
     * the right-click menu.
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @exception javax.servlet.ServletException
     *          A servlet exception.
     * @exception java.io.IOException
     *          An I/O exception.
     * @exception javax.ejb.CreateException
     */
    public boolean handleCopyQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, CreateException {
        Messages messages = getMessages(pRequest);
        String url;

        try {
            // The target parent and position come from parentId and index. The index is -1 when
            // the form did not set it.
            QueryRuleGroup queryRuleGroup = getQueryRuleService().copyQueryRuleGroup(getQueryGroupId(), getParentId(), getIndex());

            // The confirmation uses the copy's own name, which can differ from the source's.
            messages.addConfirmCopiedMessage("confirm_object.query_rule_group", queryRuleGroup.getName());
            url = addParamToURL(getSuccessURL(), QUERY_GROUP_ID, queryRuleGroup.getId());
            redirectOrForward(pRequest, pResponse, url);

        } catch (DuplicateItemNameException e) {
            // For a failed group copy, a duplicate name goes to the error URL and a missing item
            // goes to the parent link.
            getMessages(pRequest).addErrorCreateMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException e) {
            getMessages(pRequest).addErrorCreateMessage(e);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }

    /**
     * Handles transferring the query rule group to another location.
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @exception javax.servlet.ServletException
     *          A servlet exception.
     * @exception java.io.IOException
     *          An I/O exception.
     * @exception atg.dtm.TransactionDemarcationException
     * @exception javax.ejb.CreateException
     */
    public boolean handleTransferQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException, TransactionDemarcationException, CreateException {
        String url;
        QueryRuleGroup newGroup;
        Messages messages = getMessages(pRequest);

        try {
            // The success URL takes the id from the returned group, not from queryGroupId.
            newGroup = getQueryRuleService().transferQueryRuleGroup(getQueryGroupId(), getParentId(), getIndex());
            messages.addConfirmMovedMessage("confirm_object.query_rule_group",
                    newGroup.getName());
            url = addParamToURL(getSuccessURL(), QUERY_GROUP_ID, newGroup.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            // Both kinds of failure in a move end on the error URL with an update error.
            getMessages(pRequest).addErrorUpdateMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateItemNameException e) {
            getMessages(pRequest).addErrorUpdateMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

    /**
     * Handles copying of query rules
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @throws javax.ejb.CreateException
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public boolean handleCopyQueryRule(DynamoHttpServletRequest pRequest,
                                       DynamoHttpServletResponse pResponse)
            throws CreateException, IOException, ServletException {
        String url;
        QueryRule newRule;

        try {
            // Always -1 here, whatever the index property holds. This is also the value of mIndex
            // when it is unset.
            newRule = getQueryRuleService().copyQueryRule(getQueryRuleId(), getParentId(), -1);
            url = addParamToURL(getSuccessURL(), QUERY_RULE_ID, newRule.getId());
            getMessages(pRequest).addConfirmCopiedMessage("confirm_object.query_rule", newRule.getName());
            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException e) {
            // A duplicate name and a missing item are both reported as copy errors.
            Messages messages = getMessages(pRequest);

            messages.addErrorCopyMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException nfex) {
            Messages messages = getMessages(pRequest);

            messages.addErrorCopyMessage(nfex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }

    /**
     * Handles transferring of query rules.
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @throws atg.dtm.TransactionDemarcationException
     * @throws javax.ejb.CreateException
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public boolean handleTransferQueryRule(DynamoHttpServletRequest pRequest,
                                           DynamoHttpServletResponse pResponse)
            throws MissingRequiredPropertyException, TransactionDemarcationException, CreateException, IOException, ServletException, RemoveException {
        String url;
        QueryRule newRule;

        try {

            // Unlike a rule copy, the transfer passes the submitted index.
            newRule = getQueryRuleService().transferQueryRule(getQueryRuleId(), getParentId(), getIndex());

            Messages messages = getMessages(pRequest);

            // The moved message is added only after the transfer returns. Failures below are
            // reported as copy errors.
            messages.addConfirmMovedMessage("confirm_object.query_rule", newRule.getName());

            url = addParamToURL(getSuccessURL(), QUERY_RULE_ID, newRule.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException e) {
            Messages messages = getMessages(pRequest);

            messages.addErrorCopyMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException nfex) {
            Messages messages = getMessages(pRequest);

            messages.addErrorCopyMessage(nfex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

    /**
     * Handles creation of query rules
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @throws javax.ejb.CreateException
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException {
        QueryRule newQueryRule;

        // check if the form was valid
        if (!validateField(QUERY_RULE_NAME, pRequest, pResponse)) {
            // The rule name is invalid, so the error is reported and nothing is created.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {

            // The rule is created under parentId. The returned id, not a submitted one, opens the
            // new rule.
            newQueryRule = getQueryRuleService().createQueryRule(getParentId(), getQueryRuleName());

            // The confirmation uses the submitted name rather than the name on the returned rule.
            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule", getQueryRuleName());
            String url = addParamToURL(getSuccessURL(), QUERY_RULE_ID, newQueryRule.getId());

            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException dex) {
            Messages messages = getMessages(pRequest);

            messages.addErrorCreateMessage(dex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException nfex) {
            Messages messages = getMessages(pRequest);

            messages.addErrorCreateMessage(nfex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }

    /**
     * Handles updating of query rules
     *
     * @param pRequest  DynamoHttpServletRequest
     * @param pResponse DynamoHttpServletResponse
     * @return <code>true</code> if processing should continue to the next servlet in the pipeline;
     *         <code>false</code> otherwise.
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // check if the form was valid
        if (!validateField(QUERY_RULE_NAME, pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            // Renaming keeps the id, so the submitted queryRuleId goes into the success URL.
            getQueryRuleService().renameQueryRule(getQueryRuleId(), getQueryRuleName());

            String url = addParamToURL(getSuccessURL(), QUERY_RULE_ID, getQueryRuleId());

            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule", getQueryRuleName());

            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException dex) {
            Messages messages = getMessages(pRequest);

            // A name clash is reported with the create message and a missing rule with the update
            // message.
            messages.addErrorCreateMessage(dex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException nfex) {
            Messages messages = getMessages(pRequest);

            messages.addErrorUpdateMessage(nfex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }


}
