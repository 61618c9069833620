/*
 * Deletes one text processing options set by tpoSetId, confirms it by name and redirects to the
 * success URL with the set's level added as a parameter; a set that is already gone yields a
 * warning instead of an error.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Handles deletion of specified text processing options set.
 */
public class DeleteTPOSetFormHandler extends SearchAdminFormHandler {

  /** The class version. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTPOSetFormHandler.java#2 $$Change: 768601 $";
  
  public static final String LEVEL_PARAM = "level";

  /** The TPO set id. */
  private String mTpoSetId;

  public String getTpoSetId() {
    return mTpoSetId;
  }

  public void setTpoSetId(String pTpoSetId) {
    this.mTpoSetId = pTpoSetId;
  }

  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {

    // Stays empty if the set is not found, so the level parameter then carries an empty value.
    String level = "";
    try {
      // Load the TPO Set
      TextProcessingOptionsSet textProcessingOptionsSet = getTextProcessingOptionsService().findTPOById(getTpoSetId());
      // Name and set are read before the delete so both remain usable for the message.
      String tpoSetName = textProcessingOptionsSet.getName();

      // Delete TPO
      getTextProcessingOptionsService().deleteTPOSet(getTpoSetId());

      level = textProcessingOptionsSet.getLevel().toString();
      ItemInfoBean itemInfoBean = new ItemInfoBean(getTpoSetId(), level);
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.tpo_set", tpoSetName, itemInfoBean);

    } catch (ItemNotFoundException ex) {

      // Not-found from lookup or delete is logged only at debug level and reported as already
      // removed; the redirect still runs.
      if (isLoggingDebug()) {
        logDebug(ex);
      }
      getMessages(pRequest).addWarningItemAlreadyRemoved(ex);
    }

    // Rewrites the stored success URL itself before the redirect that follows.
    setSuccessURL(addParamToURL(getSuccessURL(), LEVEL_PARAM, level));

    // Redirect to the success URL
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }
}
