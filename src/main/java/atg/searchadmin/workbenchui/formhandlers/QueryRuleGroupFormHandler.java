/*
 * Backs a form that creates several query rule groups in one post under one parent node. The page
 * posts an array of names, and the handler drops the trailing blank entry, asks the query rule
 * service to create the groups and adds one confirmation message per created group before
 * redirecting. Duplicate or missing items are reported as messages instead.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * A form handler for query rule groups.
 */
public class QueryRuleGroupFormHandler extends SearchAdminFormHandler {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleGroupFormHandler.java#2 $$Change: 768601 $";
	
	/**
	 * Starts with a single blank name, so the form shows one empty input row.
	 */
	private String[] mGroupName = new String[]{""}; //$NON-NLS-1$
	private String mParentId;

	public String getParentId() {
		return mParentId;
	}

	public void setParentId(String pParentId) {
		this.mParentId = pParentId;
	}

	public String[] getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String[] pGroupName) {
		this.mGroupName = pGroupName;
	}

	public boolean handleCreateGroups (
			final DynamoHttpServletRequest pRequest, 
			final DynamoHttpServletResponse pResponse)
			throws ServletException, IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException {
		
		// On a failed validation nothing is created and the request goes to the error URL.
		if(!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		
		try {
			//Do not create the last empty group
			String[] names = mGroupName;
			// Only the last name is checked. {"A", "B", ""} becomes {"A", "B"}, while an empty
			// name earlier in the array is passed on unchanged.
			if("".equals(mGroupName[mGroupName.length - 1])) { //$NON-NLS-1$
				names = new String[mGroupName.length - 1];
				System.arraycopy(mGroupName, 0, names, 0, names.length);
			}
			final QueryRuleGroup[] createdGroups = getQueryRuleService().createQueryRuleGroups(getParentId(), names);
			
			for(QueryRuleGroup g : createdGroups) {
				final ItemInfoBean itemInfoBean = new ItemInfoBean(
						g.getId(),
						g.getNodeType().toString(),
						g.getName(),
						g.getName(),
						g.getSeq(),
						false,
						getParentId(),
						g.getParentNode().getNodeType().toString());
				// The confirmation for each group records its id, type, name, seq, the parent id
				// and the parent's node type.
				getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_group", itemInfoBean.getName(), itemInfoBean);  //$NON-NLS-1$
			}
			
			getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.query_rule_groups"); //$NON-NLS-1$
			getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.query_rule_groups"); //$NON-NLS-1$

			redirectOrForward(pRequest, pResponse, getSuccessURL());

		} catch(DuplicateItemNamesException dex) {
			for(String n : dex.getNames()) {
				// Each duplicate name is reported as a query rule group error, whatever item type
				// the exception carries.
				getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.QueryRuleGroup, n);
			}
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		} catch(ItemNotFoundException ex) {
			getMessages(pRequest).addErrorUpdateMessage(ex);
			// A parent that is not found sends the user to the parent navigation link instead of
			// the error URL.
			redirectOrForward(pRequest, pResponse, 
					NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} 
		// Returns false on every path, because the response has already been redirected or
		// forwarded.
		return false;
	}

}
