package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Handles delete on facet sets.
 * Delete based on facetSetId, passed through request. 
 * Messages: confirmation: deleted "name"
 */
public class DeleteFacetSetFormHandler extends SearchAdminFormHandler{
  
  /** The CLASS_VERSION. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteFacetSetFormHandler.java#2 $$Change: 768601 $";

  /** Type name of the deleted object. */
  private static final String ITEM_TYPE_FACETSET = "facetSet";

  /** Id of the facetset object(for delete). */
  private String mFacetSetId;

  /**
   * Gets the id of the facet set.
   * 
   * @return the facet set id
   */
  public String getFacetSetId() {
    return mFacetSetId;
  }

  /**
   * Sets the facet set id(for delete).
   * 
   * @param pFacetSetId the new facet set id
   */
  public void setFacetSetId(String pFacetSetId) {
    this.mFacetSetId = pFacetSetId;
  }

  /**
   * Handle delete facet set.
   * 
   * @param pRequest the request
   * @param pResponse the response
   * @return always false
   * 
   * @throws ServletException the servlet exception
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws RemoveException if the facet set cannot be removed
   */
  public boolean handleDeleteFacetSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException {

    // delete object
    String name = getRefinementConfigService().deleteFacetSet(mFacetSetId);

    // add message and redirect
    ItemInfoBean itemInfoBean = new ItemInfoBean(mFacetSetId, ITEM_TYPE_FACETSET);
    // The name is returned by the delete itself, because the set can't be read afterwards. The
    // item info pairs the id with the "facetSet" type.
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.facet_set", name, itemInfoBean);

    // Reached only when the delete succeeded; a RemoveException skips both the message and the
    // redirect.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // False stops further processing of the page after the redirect or forward.
    return false;
  }
}
