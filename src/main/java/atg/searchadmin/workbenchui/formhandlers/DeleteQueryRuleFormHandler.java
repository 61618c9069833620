/*
 * Deletes the query rule whose id the form supplies in queryRuleId, then queues a delete
 * confirmation and closes the popup with a redirect or forward to the success URL. The id property
 * must be set before handleDelete runs, and any exception from the service call leaves the handler
 * before a message is added or a redirect happens.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteQueryRuleFormHandler extends SearchAdminFormHandler{
  
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteQueryRuleFormHandler.java#2 $$Change: 768601 $";
  
  
  /**
   * Item type tag paired with the deleted id in the confirmation's ItemInfoBean.
   */
  private static final String TYPE_QUERY_RULE = "queryRule";

  private String mQueryRuleId;
  
  public String getQueryRuleId() {
    return mQueryRuleId;
  }
  
  public void setQueryRuleId(String pQueryRuleId) {
    this.mQueryRuleId = pQueryRuleId;
  }

  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // Delete query rule
    String deletedQueryRuleName = getQueryRuleService().deleteQueryRule(getQueryRuleId());
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryRuleId(), TYPE_QUERY_RULE);
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.query_rule", deletedQueryRuleName, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
