package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Extension of {@link QueryRuleSetFormHandler} dealing with query rule group
 * editing details.
 */
public class EditQueryRuleGroupFormHandler extends QueryRuleSetFormHandler {

  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/EditQueryRuleGroupFormHandler.java#2 $$Change: 768601 $";

  /**
   * Query Rule Group ID parameter name
   */
  public static final String QUERY_RULE_GROUP_ID_PARAMETER_NAME = "queryGroupId";

  /**
   * First copy template key
   */
  public static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";

  /**
   * Copy template key
   */
  public static final String COPY_TEMPLATE_KEY = "copyTemplate";

  /**
   * Query rule group type constant.
   */
  public static final String QUERY_RULE_GROUP_TYPE = "Query Rule Group";

  /**
   * Name of query rule group.
   */
  private String mQueryRuleGroupName;

  /**
   * Query Group id.
   */
  private String mQueryGroupId;

  /**
   * Copy query rule group identifier field.
   */
  private String mCopyQueryRuleGroupId;

  /**
   * Success URL of editing next query rule group
   */
  private String mSuccessEditNextURL;

  /**
   *
   * @return identifier of the query group copy.
   */
  @Override
  public String getCopyQueryRuleGroupId() {
    // Overridden to keep the copy id in this class's own field rather than in the parent's state.
    return mCopyQueryRuleGroupId;
  }

  /**
   * @param pCopyQueryRuleGroupId - identifier of the query group copy. 
   */
  @Override
  public void setCopyQueryRuleGroupId(String pCopyQueryRuleGroupId) {
    this.mCopyQueryRuleGroupId = pCopyQueryRuleGroupId;
  }

  /**
   * @return Query group id.
   */
  public String getQueryGroupId() {
    return mQueryGroupId;
  }

  /**
   * Set query group id.
   */
  public void setQueryGroupId(String pQueryGroupId) { mQueryGroupId = pQueryGroupId; }

  /**
   * @return Query rule group name.
   */
  public String getQueryRuleGroupName() {
    return mQueryRuleGroupName;
  }

  /**
   * Set query rule group name.
   */
  public void setQueryRuleGroupName(String pQueryRuleGroupName) { mQueryRuleGroupName = pQueryRuleGroupName; }
  
  public String getSuccessEditNextURL() {
	    return mSuccessEditNextURL;
	  }

	  /**
	   * Set the success edit next URL.
	   * @param pSuccessEditNextURL
	   */
	  public void setSuccessEditNextURL(String pSuccessEditNextURL) {
	    mSuccessEditNextURL = pSuccessEditNextURL;
	  }

  /**
   * Initialize current form handler state.
   *
   * @param pRequest servlet request
   * @param pParams  parameter map
   * @throws CriticalUIException in case of delegated service errors
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    //initialize query rule group form handler
    final String queryGroupId = (String) pParams.get(QUERY_RULE_GROUP_ID_PARAMETER_NAME);
    //search for query group
    try {
      // The id comes from the parameter map; name and id are then taken from the loaded group, not
      // from the raw parameter.
      QueryRuleGroup editingQueryRuleGroup = getQueryRuleService().findQueryRuleGroupById(queryGroupId);
      //set query rule group name
      setQueryRuleGroupName(editingQueryRuleGroup.getName());
      setQueryGroupId(editingQueryRuleGroup.getId());

    } catch (ItemNotFoundException nfex) {
      // A missing group is rethrown unchecked, because initialize declares no checked exceptions.
      throw new CriticalUIException(nfex);
    }
  }

  /**
   * Sub-form save button handler.
   * Delegates it to view and update given query rule group.
   *
   * @param pRequest  Dynamo http servlet request
   * @param pResponse Dynamo http servlet response
   * @return true, if handling succeeded and no navigation is required
   * @throws ServletException in case of delegated service or API errors
   * @throws IOException      in case of delegated service or API errors
   */
  public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // A validation failure sends the user to the error URL and skips the rename entirely.
    boolean validate = validate(pRequest, pResponse);

    if (!validate) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      // The rename is keyed by the id stored at initialization and uses the name as submitted.
      QueryRuleGroup queryRuleGroup = getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(), getQueryRuleGroupName());

      // The last argument is true when the group has any children, e.g. 0 child groups plus 2
      // rules gives 2 > 0, so true. The addition binds before the comparison.
      ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryGroupId(),
    		  queryRuleGroup.getNodeType().toString(),
    		  getQueryRuleGroupName(),
    		  getQueryRuleGroupName(),
    		  queryRuleGroup.getChildQueryRuleGroups().size() +  queryRuleGroup.getChildQueryRules().size() > 0);
      // The confirmation shows the new name, because the rename has already succeeded.
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_group", getQueryRuleGroupName(), itemInfoBean);

      // set flag to reinitialize form handler on accepting this form at success page
      setNeedInitialization(true);

      // update displayed page
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(e);
      // When the group no longer exists, navigation goes to the parent page, since there is
      // nothing left to show.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorUpdateMessage(e);
      // A duplicate name returns to the error URL so the user can choose another name.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    // Always false, because every path above has already redirected or forwarded.
    return false;
  }
  
	/**
	 * Sub-form save button handler.
	 * 
	 * Delegates it to view and update given query rule group.
	 * 
	 * @param pRequest
	 *            Dynamo http servlet request
	 * @param pResponse
	 *            Dynamo http servlet response
	 * @return true, if handling succeeded and no navigation is required
	 * @throws ServletException
	 *             in case of delegated service or API errors
	 * @throws IOException
	 *             in case of delegated service or API errors
	 */
	public boolean handleSaveEditNext(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException {
		// Same validation gate as handleSave; the only difference is where a successful save
		// navigates.
		boolean validate = validate(pRequest, pResponse);

		if (!validate) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		try {
            // The rename and confirmation match handleSave; success goes to getSuccessEditNextURL
            // instead of getSuccessURL.
            QueryRuleGroup queryRuleGroup = getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(), getQueryRuleGroupName());

            ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryGroupId(),
                                                         queryRuleGroup.getNodeType().toString(),
                                                         getQueryRuleGroupName(),
                                                         getQueryRuleGroupName(),
                                                         queryRuleGroup.getChildQueryRuleGroups().size() +  queryRuleGroup.getChildQueryRules().size() > 0);
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_group", getQueryRuleGroupName(), itemInfoBean);

			// set flag to reinitialize form handler
			setNeedInitialization(true);

			// redirect to editing of the next item
			redirectOrForward(pRequest, pResponse, getSuccessEditNextURL());
		} catch (DuplicateItemNameException e) {
			getMessages(pRequest).addErrorCreateMessage(e);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		} catch (ItemNotFoundException e) {
			getMessages(pRequest).addErrorUpdateMessage(e);
			// A missing group leads to the parent page, as in handleSave.
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		}

		// Always false, since navigation has already been performed.
		return false;
	}
}
