/*
 * Removes one customization item or one whole customization adapter from a search project, based
 * on an id sent by the form. handleRemove turns the bound type node id into a customization type,
 * loads the project and checks each customization selection of that type. A selection with no
 * members is matched by its adapter id alone. A selection with members is matched by the adapter
 * id and member id joined with an underscore. Each match is passed to an inherited deassociate
 * method, and one confirm message is added when at least one match was removed.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;

/**
 * $Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/RemoveCustomItemFormHandler.java#2 $$
 */
public class RemoveCustomItemFormHandler extends CustomizationsOtherFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/RemoveCustomItemFormHandler.java#2 $$Change: 768601 $";

  /**
   * Either a bare adapter id or adapterId_memberId, depending on whether the selection it refers
   * to has members.
   */
  private String mCustomItemId;
  private String mProjectId;
  /**
   * The id of a node in the customization type component, not the type's enum name; handleRemove
   * resolves the enum and its name from that node.
   */
  private String mType;

  /**
   * @return the customItemId
   */
  public String getCustomItemId() {
    return mCustomItemId;
  }

  /**
   * @param pCustomItemId the customItemId to set
   */
  public void setCustomItemId(String pCustomItemId) {
    mCustomItemId = pCustomItemId;
  }

  /**
   * @return the mProjectId
   */
  @Override
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * @param pProjectId
   *          the mProjectId to set
   */
  @Override
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * @return the type
   */
  public String getType() {
    return mType;
  }

  /**
   * @param pType the type to set
   */
  public void setType(String pType) {
    mType = pType;
  }

  /**
   * Always returns false, since closePopupRedirectOrForward has already redirected or forwarded
   * the response.
   */
  public boolean handleRemove(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {

    CustomizationTypeNode customizationTypeNode =  getCustomizationTypeComponent().getNodeById(mType);
    CustomizationType type = customizationTypeNode.getCustomizationTypeEnum();
    String typeName = customizationTypeNode.getCustomizationTypeEnumName();

    SearchProject project;

    try {
      // A project that cannot be found becomes a CriticalUIException, so nothing is removed and no
      // redirect takes place.
      project = getSearchProjectService().getSearchProjectById(getProjectId());
    } catch (ObjectNotFoundException e) {
      throw new CriticalUIException(e);
    }

    Collection<ProjectCustomizationDataSelection> customizationSelections = project.getCustomizationDataSelections();

    boolean isShowConfirmMessage = false;

    // A project with no selections falls through with no message, and the popup is still closed.
    if (customizationSelections != null) {

      for (ProjectCustomizationDataSelection projectCustomizationDataSelection : customizationSelections) {
        if (projectCustomizationDataSelection.getCustomizationDataType().equals(typeName)) {
          String adapterId = projectCustomizationDataSelection.getContentSourceAdapter().getId();

          // A selection with no members stands for the whole adapter, so it is removed only when
          // the bound id equals the adapter id.
          if (projectCustomizationDataSelection.getMembers().size() == 0) {
            if (mCustomItemId.equals(adapterId)) {
              deassociateCustomizationAdapter(mProjectId, adapterId, type);
              isShowConfirmMessage = true;
            }
          } else {
            for (String id : projectCustomizationDataSelection.getMembers()) {
              // For example, adapter "a1" with member "x" gives "a1_x", so posting "a1_x" removes
              // only member "x" from adapter a1.
              String savedId = adapterId + '_' + id;
              if (mCustomItemId.equals(savedId)) {
                deassociateCustomizationItem(mProjectId, id, adapterId, type);
                isShowConfirmMessage = true;
              }
            }
          }
        }
      }
    }

    if (isShowConfirmMessage) {
      // The message key argument is built from the node found by type name, e.g. node id
      // "synonyms" gives "customization_type.synonyms.single".
      String custObjectType = "customization_type." + getCustomizationTypeComponent().getNodeByType(typeName).getId() + ".single";
      getMessages(pRequest).addConfirmMessageWithParameter("confirm_message.item.deleted", custObjectType);
    }

    // Sets the popup action to close; a null success URL falls back to the navigation link, and
    // "close" sends no target URL.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
