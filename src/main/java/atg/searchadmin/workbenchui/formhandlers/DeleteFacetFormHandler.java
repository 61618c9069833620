package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Handles delete on refinement facets.
 * Delete based on facetId, passed through request. 
 * Messages: confirmation: deleted "name"
 */
public class DeleteFacetFormHandler extends SearchAdminFormHandler{

  /** The CLASS_VERSION. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteFacetFormHandler.java#2 $$Change: 768601 $";

  /** Refinement object type name. */
  private static final String ITEM_TYPE_FACET = "facet";

  /** Id of the facet to delete. */
  private String mFacetId;

  /**
   * Gets the facet id.
   * 
   * @return the facet id
   */
  public String getFacetId() {
    return mFacetId;
  }

  /**
   * Sets the facet id to delete.
   * 
   * @param pFacetId the new facet id
   */
  public void setFacetId(String pFacetId) {
    this.mFacetId = pFacetId;
  }

  /**
   * Handle delete refinement facet.
   * 
   * @param pRequest the request
   * @param pResponse the response
   * @return false always
   * 
   * @throws ServletException the servlet exception
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws RemoveException
   * @throws ItemNotFoundException the item not found exception
   */
  public boolean handleDeleteFacet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, ItemNotFoundException {

    // delete object
    String name = getRefinementConfigService().deleteFacet(mFacetId, true);

    // add message and redirect
    ItemInfoBean itemInfoBean = new ItemInfoBean(mFacetId, ITEM_TYPE_FACET);
    // The name comes from the delete call, because the facet no longer exists to be looked up. The
    // id is still held for the item info.
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.facet", name, itemInfoBean);

    // If the delete throws, no message is added and no redirect happens. The exception propagates
    // to the caller.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // False stops further processing of the page, since the response has already been redirected
    // or forwarded.
    return false;
  }
}
