/*
 * Deletes a query rule group by the id set in queryRuleGroupId, queues a delete confirmation
 * naming it and closes the popup with a redirect or forward to the success URL. Exceptions from
 * the service call leave the handler before any message or redirect.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteQueryRuleGroupFormHandler extends SearchAdminFormHandler{
  
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteQueryRuleGroupFormHandler.java#2 $$Change: 768601 $";

  private String mQueryRuleGroupId;
  
  public String getQueryRuleGroupId() {
    return mQueryRuleGroupId;
  }
  
  public void setQueryRuleGroupId(String pQueryRuleGroupId) {
    this.mQueryRuleGroupId = pQueryRuleGroupId;
  }

  /**
   * Returns false after the redirect or forward so form processing stops there.
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // Delete query rule group
    String deletedQueryRuleGroupName = getQueryRuleService().deleteQueryRuleGroup(getQueryRuleGroupId());
    // The type tag is the string form of the query rule group node type, so it follows that type's
    // naming rather than a local constant.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryRuleGroupId(), QueryParentNodeNodeType.getQueryRuleGroup().toString());
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.query_rule_group", deletedQueryRuleGroupName, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
