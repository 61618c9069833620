/*
 * Deletes a query rule set by the id set in querySetId, then records a delete confirmation
 * carrying the name returned by the service and closes the popup with a redirect or forward to the
 * success URL. A failing delete throws out of the handler before a message is added.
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

public class DeleteQuerySetFormHandler extends SearchAdminFormHandler{
  
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteQuerySetFormHandler.java#2 $$Change: 768601 $";
  

  private String mQuerySetId;
  
  public String getQuerySetId() {
    return mQuerySetId;
  }
  
  public void setQuerySetId(String pQuerySetId) {
    this.mQuerySetId = pQuerySetId;
  }

  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // Delete query rule set
    String deletedQueryRuleSetName = getQueryRuleService().deleteQueryRuleSet(getQuerySetId());
    // The type tag is the string form of the query rule set node type, so the confirmation's item
    // info uses that type's name rather than a local constant.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQuerySetId(), QueryParentNodeNodeType.getQueryRuleSet().toString());
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.query_rule_set", deletedQueryRuleSetName, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
